/*
 * Drives the register and forgot-password screens end to end under Robolectric, against a backend
 * started once for the class. The helpers open the login screen and follow its start-for-result to
 * the target screen. They then request a verification code, read that code back from the backend's
 * store, and fill in the form. Each test submits and waits either for a toast or for the screen to
 * finish. Fresh phone numbers come from the clock, while 13800000001 serves as an already
 * registered one.
 */
package com.ixneren.dxkt.modules.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import backend.Backend;
import backend.Users;

import com.example.doxue.R;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.modules.personal.domain.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import testing.Wait;

/** Register (request 500) and forgot password (request 600), both opened from LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @BeforeClass
    public static void startBackend() {
        // Started before any activity is built, because the screens' requests and the code lookup
        // in codeSentTo both go to this backend.
        Backend.start();
    }

    /** A phone no one has registered in this run, matching the app's pattern. */
    static String newPhone() {
        // Takes microseconds from the clock modulo 100000000 and pads them to eight digits after
        // 139, giving eleven digits; e.g. nanoTime 123456789012345 gives 123456789012, then
        // 56789012, so "13956789012".
        return "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000L);
    }

    static String codeSentTo(String phone) {
        // The code comes from the backend's verify_codes map keyed by phone, so it is there only
        // once the get-code request has been handled; fillIn waits for the toast first.
        return Backend.start().store().<String, String>map("verify_codes").get(phone);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static LoginActivity openLogin() {
        // setup() creates, starts and resumes LoginActivity, so its views can be clicked as soon
        // as it returns.
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
    }

    /** Opens the screen LoginActivity started for result with the given request code. */
    private static <T extends Activity> T follow(LoginActivity login, int view, Class<T> type, int requestCode) {
        // The click must start the target for result; the recorded intent is popped and checked
        // for class and request code, then reused to build the target, so the target gets exactly
        // what login sent.
        login.findViewById(view).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Asks a code for the phone and fills in phone, the code sent and the password. */
    static void fillIn(Activity screen, String phone, String password) throws Exception {
        // The phone goes in before the get-code click, since the code is requested for whatever
        // the phone field holds.
        type(screen, R.id.et_phone, phone);
        screen.findViewById(R.id.tv_get_code).performClick();
        // The code-sent toast shows that the request came back, so codeSentTo can read the stored
        // code.
        Wait.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(screen, R.id.et_code, codeSentTo(phone));
        type(screen, R.id.et_password, password);
    }

    @Test
    public void registerReturnsTheAccountAndLoginLogsItIn() throws Exception {
        String phone = newPhone();
        LoginActivity login = openLogin();
        RegisterActivity register = follow(login, R.id.tv_register, RegisterActivity.class, 500);
        fillIn(register, phone, "pw7878");
        register.findViewById(R.id.btn_submit).performClick();
        // Submitting is asynchronous; the screen finishing marks that registration came back.
        Wait.until(register::isFinishing);

        ShadowActivity shadow = shadowOf(register);
        // Register hands back result code 7878, with the phone and password in the "uname" and
        // "pwd" extras.
        assertEquals(7878, shadow.getResultCode());
        assertEquals(phone, shadow.getResultIntent().getStringExtra("uname"));
        assertEquals("pw7878", shadow.getResultIntent().getStringExtra("pwd"));

        // Robolectric does not route the result, so it is handed to LoginActivity here; login then
        // signs in with the returned account and finishes.
        shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class), 7878, shadow.getResultIntent());
        Wait.until(login::isFinishing);
        // The logged-in user is read back both from SharedPreferenceUtil and from the uid stored
        // in the DOUXUE preferences, and the two must agree.
        User user = SharedPreferenceUtil.getInstance().getUser();
        assertEquals(phone, user.getPhone());
        assertEquals(user.getUidString(), login.getSharedPreferences("DOUXUE", Context.MODE_PRIVATE).getString("uid", ""));
    }

    @Test
    public void registerRefusesAKnownPhoneAndAWrongCode() throws Exception {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        // 13800000001 is already registered, so even with the right code the submit ends in the
        // already-registered toast.
        fillIn(register, "13800000001", "pw0001");
        register.findViewById(R.id.btn_submit).performClick();
        Wait.until(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

        // The new phone is tried with the code sent to the first one, so that code is wrong for
        // it.
        type(register, R.id.et_phone, newPhone());
        register.findViewById(R.id.btn_submit).performClick();
        Wait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // An empty code is refused before any request: the toast is checked at once without
        // waiting, and the screen stays open with submit still enabled.
        type(register, R.id.et_code, "");
        register.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        assertTrue(register.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void forgotPasswordSetsTheNextLoginsPassword() throws Exception {
        String phone = newPhone();
        // Seeds the account with an old password, so the reset can be checked by logging in with
        // both.
        Users.add(Backend.start().store(), phone, "oldpw1");
        LoginActivity login = openLogin();
        ForgotPassword forgot = follow(login, R.id.tv_forget_pwd, ForgotPassword.class, 600);
        fillIn(forgot, phone, "newpw2");
        forgot.findViewById(R.id.btn_submit).performClick();
        Wait.until(forgot::isFinishing);
        assertEquals("密码已重置，请重新登录", ShadowToast.getTextOfLatestToast());

        // Back on the login screen, the old password must now be refused and only the new one
        // signs in.
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, "oldpw1");
        login.findViewById(R.id.login_layout).performClick();
        Wait.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.et_password, "newpw2");
        login.findViewById(R.id.login_layout).performClick();
        Wait.until(login::isFinishing);
        assertEquals(phone, SharedPreferenceUtil.getInstance().getUser().getPhone());
    }

    @Test
    public void forgotPasswordRefusesAnUnknownPhone() throws Exception {
        ForgotPassword forgot = Robolectric.setupActivity(ForgotPassword.class);
        // A fresh phone is not registered, so the reset is refused and the screen stays open.
        fillIn(forgot, newPhone(), "newpw3");
        forgot.findViewById(R.id.btn_submit).performClick();
        Wait.until(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forgot.isFinishing());
    }
}
