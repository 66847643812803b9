/*
 * Covers the profile screen and each edit screen it opens: nickname, email, phone, password,
 * avatar and log-out. Each test checks the new value in the local user, in the backend's record,
 * and on the profile after return. edit clicks a profile row, checks the started class, keeps the
 * intent in the started field and builds that screen. back then delivers the edit screen's result
 * code and intent to the profile as the reply to that same intent and cycles pause and resume, so
 * each back must follow its own edit. recorded reads a field of the backend's user record by uid,
 * the server copy of what SharedPreferenceUtil holds on the device.
 */
package com.ixneren.dxkt.modules.personal.ui;

import static com.ixneren.dxkt.modules.personal.ui.PersonalCenterFragmentTest.newUser;
import static com.ixneren.dxkt.modules.personal.ui.PersonalCenterFragmentTest.text;
import static com.ixneren.dxkt.modules.personal.ui.PersonalCenterFragmentTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import backend.Users;

import com.example.doxue.R;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.modules.main.ui.SplashActivity;
import com.ixneren.dxkt.modules.personal.domain.User;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import testing.Accounts;
import testing.Wait;

/** The profile and the edit screens it opens; each change shows on return and is kept. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    private static ActivityController<PersonInfoActivity> openProfile() {
        // The controller is returned rather than the activity, so the tests can pause and resume
        // the profile later.
        return Robolectric.buildActivity(PersonInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class)).setup();
    }

    /**
     * Set by edit and read by back; receiveResult matches the reply to the request made with this
     * exact intent.
     */
    private Intent started;

    /** Clicks the row, opens the edit screen it started and returns it. */
    private <T extends Activity> T edit(Activity profile, int row, Class<T> type) {
        profile.findViewById(row).performClick();
        started = shadowOf(profile).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Hands the finished edit screen's result back to the profile, which then resumes. */
    private void back(ActivityController<PersonInfoActivity> profile, Activity edit) {
        ShadowActivity shadow = shadowOf(edit);
        // Robolectric finds the request code for the started intent and calls the profile's
        // onActivityResult with the edit screen's code and data.
        shadowOf(profile.get()).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
        // Pause then resume, so work the profile does on resume runs after the result.
        profile.pause().resume();
    }

    /** A field of the backend's record of the user. */
    private static String recorded(User user, String field) {
        // JsonObject.get returns null for a missing field, so a field the record lacks makes this
        // throw instead of returning a value.
        return Users.byUid(Backend.start().store(), user.getUidString()).get(field).getAsString();
    }

    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void profileShowsTheUserAndANewNicknameHolds() throws Exception {
        User user = newUser("pw1234");
        ActivityController<PersonInfoActivity> profile = openProfile();
        // A new user's nickname starts as the phone number, so both labels show the phone.
        assertEquals(user.getPhone(), text(profile.get(), R.id.user_name));
        assertEquals(user.getPhone(), text(profile.get(), R.id.phone_text));
        assertEquals("邮箱未设置", ((TextView) profile.get().findViewById(R.id.user_email)).getHint().toString());

        ModifyUserNameActivity rename = edit(profile.get(), R.id.rl_signature, ModifyUserNameActivity.class);
        TextInputLayout field = rename.findViewById(R.id.til_user_name);
        field.getEditText().setText("abc");
        // Three characters bring up the error and disable save; four characters, below, are
        // accepted.
        assertEquals("昵称至少四个字", field.getError().toString());
        assertFalse(rename.findViewById(R.id.btn_save).isEnabled());
        field.getEditText().setText("新的昵称");
        rename.findViewById(R.id.btn_save).performClick();
        Wait.until(rename::isFinishing);

        assertEquals("新的昵称", SharedPreferenceUtil.getInstance().getUser().getUname());
        assertEquals("新的昵称", recorded(user, "uname"));
        back(profile, rename);
        assertEquals("新的昵称", text(profile.get(), R.id.user_name));
    }

    @Test
    public void refusedNicknameKeepsTheOldOneWithoutACrash() throws Exception {
        User user = newUser("pw1234");
        ModifyUserNameActivity rename = Robolectric.setupActivity(ModifyUserNameActivity.class);
        EditText field = ((TextInputLayout) rename.findViewById(R.id.til_user_name)).getEditText();
        List<Throwable> crashes = new ArrayList<>();
        // Collects errors that RxJava would otherwise pass to its default handler, which throws
        // them on the current thread; the reset below restores that handler for later tests.
        RxJavaPlugins.setErrorHandler(crashes::add);
        field.setText("学员小李");
        rename.findViewById(R.id.btn_save).performClick();
        Wait.until(() -> "该昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
        RxJavaPlugins.reset();
        // An empty list prints as "[]", so any caught error fails the test with its text visible.
        assertEquals("[]", crashes.toString());
        assertFalse(rename.isFinishing());
        // Both the local copy and the backend keep the phone-number nickname.
        assertEquals(user.getPhone(), SharedPreferenceUtil.getInstance().getUser().getUname());
        assertEquals(user.getPhone(), recorded(user, "uname"));
    }

    @Test
    public void newEmailShowsOnReturnAndIsKept() throws Exception {
        User user = newUser("pw1234");
        ActivityController<PersonInfoActivity> profile = openProfile();
        ChangeEmailActivity email = edit(profile.get(), R.id.rl_email, ChangeEmailActivity.class);
        type(email, R.id.et_useremail, "me@mail.example");
        email.findViewById(R.id.sure_btn).performClick();
        Wait.until(() -> "me@mail.example".equals(SharedPreferenceUtil.getInstance().getUser().getEmail()));
        // 22 is the email screen's success result code; the photo screen uses 23, the phone screen
        // 24, and log-out 200.
        assertEquals(22, shadowOf(email).getResultCode());
        assertEquals("me@mail.example", recorded(user, "email"));
        back(profile, email);
        assertEquals("me@mail.example", text(profile.get(), R.id.email_text));

        ChangeEmailActivity again = edit(profile.get(), R.id.rl_email, ChangeEmailActivity.class);
        // Leaving with the back key saves nothing, and the profile still shows the saved email.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back(profile, again);
        assertEquals("me@mail.example", text(profile.get(), R.id.email_text));
    }

    @Test
    public void newPhoneTakesTheSmsCodeAndHoldsAtTheNextLogin() throws Exception {
        User user = newUser("pw1234");
        ActivityController<PersonInfoActivity> profile = openProfile();
        ChangeMobilePhoneActivity change = edit(profile.get(), R.id.rl_phone, ChangeMobilePhoneActivity.class);
        TextView codeButton = change.findViewById(R.id.receive_code);
        type(change, R.id.et_username, "13800000002");
        codeButton.performClick();
        // A number already bound elsewhere is refused, and the button returns to its retry label.
        Wait.until(() -> "该手机号已被绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("重新获取", codeButton.getText().toString());

        // Keeps the user's last eight digits behind a 136 prefix.
        String phone = "136" + user.getPhone().substring(3);
        type(change, R.id.et_username, phone);
        codeButton.performClick();
        assertEquals("正在获取验证码", ShadowToast.getTextOfLatestToast());
        // The countdown text appears only after the main looper runs the messages it posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(codeButton.getText().toString().startsWith("倒计时"));
        assertFalse(codeButton.isClickable());
        Wait.until(() -> "验证码获取成功！".equals(ShadowToast.getTextOfLatestToast()));
        type(change, R.id.et_code, 
                Backend.start().store().<String, String>map("verify_codes").get(phone));
        change.findViewById(R.id.sure_btn).performClick();
        Wait.until(change::isFinishing);

        assertEquals(24, shadowOf(change).getResultCode());
        assertEquals(phone, SharedPreferenceUtil.getInstance().getUser().getPhone());
        back(profile, change);
        assertEquals(phone, text(profile.get(), R.id.phone_text));
        // Logging in with the new number and the old password reaches the same uid.
        assertEquals(user.getUid(), Accounts.logIn(phone, "pw1234").getUid());
    }

    @Test
    public void passwordChangeRefusesAMismatchAndAWrongOldOne() throws Exception {
        User user = newUser("pw1234");
        ChangePasswordActivity change = edit(openProfile().get(), R.id.change_password, ChangePasswordActivity.class);
        type(change, R.id.old_pswd, "pw1234");
        type(change, R.id.new_pswd, "pw5678");
        type(change, R.id.conform_pswd, "pw5679");
        // A confirmation that differs from the new password is caught on the device with a dialog.
        change.findViewById(R.id.image_btn).performClick();
        assertEquals("新密码不一致！", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        type(change, R.id.old_pswd, "wrong1");
        // Now the two new entries match and only the old password is wrong, which the backend
        // refuses with a toast.
        type(change, R.id.conform_pswd, "pw5678");
        change.findViewById(R.id.image_btn).performClick();
        Wait.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());

        type(change, R.id.old_pswd, "pw1234");
        change.findViewById(R.id.image_btn).performClick();
        Wait.until(change::isFinishing);
        assertEquals("pw5678", recorded(user, "password"));
        assertEquals(user.getUid(), Accounts.logIn(user.getPhone(), "pw5678").getUid());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newAvatarIsUploadedShownAndKept() throws Exception {
        User user = newUser("pw1234");
        ActivityController<PersonInfoActivity> profile = openProfile();
        ChangePhoto photo = edit(profile.get(), R.id.layout01, ChangePhoto.class);
        photo.findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // Read relative to the directory the tests run in.
        byte[] png = Files.readAllBytes(Paths.get("stubs/server/data/img/default.png"));
        File picked = new File(photo.getFilesDir(), "picked.png");
        Files.write(picked.toPath(), png);
        // Returns the file's URI as if a gallery had handed back the picked image.
        shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Wait.until(photo::isFinishing);

        // The newpath extra carries the URL of the uploaded image.
        String url = shadowOf(photo).getResultIntent().getStringExtra("newpath");
        assertEquals(23, shadowOf(photo).getResultCode());
        back(profile, photo);
        assertEquals(url, SharedPreferenceUtil.getInstance().getUser().getHeadimg());
        assertEquals(url, recorded(user, "headimg"));
        // The server reports a length equal to the picked file's size.
        assertEquals(png.length, new URL(url).openConnection().getContentLength());
    }

    @Test
    public void logOutFromTheProfileWipesTheUserAndRestarts() throws Exception {
        newUser("pw1234");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("DOUXUE", Context.MODE_PRIVATE);
        // A bought-course list is written so that its removal at log-out can be observed.
        prefs.edit().putString("buied_allcourse_list", "[{\"id\":\"88\"}]").commit();
        PersonInfoActivity profile = openProfile().get();
        profile.findViewById(R.id.exit_btn).performClick();
        confirm();
        Wait.until(profile::isFinishing);

        // 200 is the result code the profile finishes with after a log-out, as settings does.
        assertEquals(200, shadowOf(profile).getResultCode());
        assertEquals("", SharedPreferenceUtil.getInstance().getUser().getUidString());
        assertEquals("", prefs.getString("uid", ""));
        assertEquals("", prefs.getString("buied_allcourse_list", ""));
        assertEquals(SplashActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
