/*
 * Exercises password login on LoginActivity against the backend from Backend.start(). logIn types
 * a phone and a password, then clicks the login layout; each test then reads the stored user from
 * SharedPreferenceUtil, the DOUXUE preferences, the latest toast and the activity's finishing
 * state. A successful login must store uid, token and the last phone, finish with RESULT_OK and
 * post one LoginStateEvent on RxBus. Refused input must leave no user stored.
 */
package com.ixneren.dxkt.modules.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import backend.Backend;

import butterknife.internal.ButterKnifeClicks;

import com.example.doxue.R;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.component.RxBus;
import com.ixneren.dxkt.modules.login.domain.LoginStateEvent;
import com.ixneren.dxkt.modules.personal.domain.User;

import io.reactivex.disposables.Disposable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DOUXUE", Context.MODE_PRIVATE);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void logIn(LoginActivity activity, String phone, String password) {
        type(activity, R.id.et_username, phone);
        type(activity, R.id.et_password, password);
        // The whole login_layout is the click target, not a button inside it.
        activity.findViewById(R.id.login_layout).performClick();
    }

    @Test
    public void passwordLoginStoresTheUserAndCloses() throws Exception {
        List<Boolean> events = new ArrayList<>();
        // Subscribed before the activity opens so the event posted on success is not missed, and
        // disposed afterwards so it cannot collect events from later tests.
        Disposable subscription = RxBus.getDefault().toObservable(LoginStateEvent.class)
                .subscribe(event -> events.add(event.isLogin()));
        LoginActivity activity = open();
        logIn(activity, "13800000001", "123456");
        Wait.until(activity::isFinishing);
        subscription.dispose();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        User user = SharedPreferenceUtil.getInstance().getUser();
        assertEquals(1024, user.getUid());
        assertEquals("学员小李", user.getUname());
        assertEquals("1024", prefs().getString("uid", ""));
        assertEquals(user.getToken(), prefs().getString("token", ""));
        assertFalse(user.getToken().isEmpty());
        assertEquals("13800000001", prefs().getString("usernametype", ""));
        // Exactly one event, and it reports a login rather than a logout.
        assertEquals(1, events.size());
        assertTrue(events.get(0));
    }

    @Test
    public void refusedLoginsShowTheCodesMessage() throws Exception {
        LoginActivity activity = open();
        // The first three cases are refused before any request: the toast is already there right
        // after the click, with no wait. Only the wrong password needs the backend, hence the
        // Wait.until.
        logIn(activity, "", "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // A number starting with 12 is refused with a different toast from an empty one.
        logIn(activity, "12800000001", "123456");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // A password of only spaces counts as no password.
        logIn(activity, "13800000001", "  ");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        logIn(activity, "13800000001", "wrong1");
        Wait.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(activity.isFinishing());
        // An empty uid string means no user was stored.
        assertEquals("", SharedPreferenceUtil.getInstance().getUser().getUidString());
        assertEquals("", prefs().getString("uid", ""));
    }

    @Test
    public void lastPhoneIsPrefilledPasswordTogglesAndCloseFinishes() {
        // The last phone saved under usernametype is prefilled into the username field.
        prefs().edit().putString("usernametype", "13800000002").commit();
        LoginActivity activity = open();
        EditText password = activity.findViewById(R.id.et_password);
        assertEquals("13800000002", ((EditText) activity.findViewById(R.id.et_username)).getText().toString());

        // Each tap switches between showing and masking the password.
        activity.findViewById(R.id.set_passwordtype).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        activity.findViewById(R.id.set_passwordtype).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // Without a looper idle after the two toggle taps, the shared click debouncer may still be
        // off; enabling it lets the close tap through.
        ButterKnifeClicks.enable();
        activity.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Closing finishes the screen without storing a user.
        assertEquals("", SharedPreferenceUtil.getInstance().getUser().getUidString());
    }
}
