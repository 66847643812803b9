/*
 * Covers WeChat sign-in from LoginActivity and the phone-binding screen it hands off to.
 * weChatAccount writes an openid and token to a temporary properties file and names that file in
 * the wechat.account system property, which the sign-in reads. The @After hook clears the property
 * so each test chooses its own account. A bound openid logs straight in; an unknown one makes
 * LoginActivity finish and start AccountRelatingActivity, which the tests build from that very
 * intent.
 */
package com.ixneren.dxkt.modules.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import backend.Backend;
import backend.Users;

import com.example.doxue.R;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testing.Wait;

/** WeChat sign-in from LoginActivity: a bound account logs in, an unknown one binds a phone here. */
@RunWith(RobolectricTestRunner.class)
public class AccountRelatingActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @After
    public void defaultAccount() {
        System.clearProperty("wechat.account");
    }

    /** Makes the ShareSDK stand-in sign in as this WeChat account. */
    private static void weChatAccount(String openid) throws Exception {
        // deleteOnExit removes the file when the JVM ends; the property keeps naming it until the
        // @After hook clears it.
        File file = File.createTempFile("wechat", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), ("openid=" + openid + "\naccess_token=token-" + openid + "\n").getBytes(StandardCharsets.UTF_8));
        System.setProperty("wechat.account", file.getPath());
    }

    private static LoginActivity weChatLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        login.findViewById(R.id.iv_wechat_login).performClick();
        return login;
    }

    /** Signs in with an unbound WeChat account and opens the binding screen LoginActivity starts. */
    private static AccountRelatingActivity bindingScreen() throws Exception {
        // nanoTime makes the openid unique, so no earlier test can have bound it.
        weChatAccount("wx-new-" + System.nanoTime());
        LoginActivity login = weChatLogin();
        Wait.until(login::isFinishing);
        // Building the binding screen from the intent LoginActivity started keeps whatever sign-in
        // data it passed along.
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(AccountRelatingActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AccountRelatingActivity.class, started).setup().get();
    }

    @Test
    public void boundWeChatAccountLogsIn() throws Exception {
        // The assertions below expect this openid to be bound to uid 1025.
        weChatAccount("wx-open-1025");
        LoginActivity login = weChatLogin();
        Wait.until(login::isFinishing);
        assertEquals(1025, SharedPreferenceUtil.getInstance().getUser().getUid());
        assertEquals("1025", login.getSharedPreferences("DOUXUE", Context.MODE_PRIVATE).getString("uid", ""));
    }

    @Test
    public void unknownWeChatAccountBindsANewPhoneAndIsKnownNextTime() throws Exception {
        AccountRelatingActivity bind = bindingScreen();
        String phone = RegisterActivityTest.newPhone();
        RegisterActivityTest.fillIn(bind, phone, "wxpw01");
        // The password hint depends on whether the phone already has an account; compare the hint
        // in bindingAnExistingPhoneTakesItsPassword.
        assertEquals("请设置登录密码", ((EditText) bind.findViewById(R.id.et_password)).getHint().toString());
        bind.findViewById(R.id.btn_submit).performClick();
        Wait.until(bind::isFinishing);
        int uid = SharedPreferenceUtil.getInstance().getUser().getUid();
        assertEquals(phone, SharedPreferenceUtil.getInstance().getUser().getPhone());

        // Clearing the stored user logs out, so the second WeChat login must find the new binding
        // on the backend and return the same uid.
        SharedPreferenceUtil.getInstance().setUser(null);
        LoginActivity again = weChatLogin();
        Wait.until(again::isFinishing);
        assertEquals(uid, SharedPreferenceUtil.getInstance().getUser().getUid());
    }

    @Test
    public void bindingAnExistingPhoneTakesItsPassword() throws Exception {
        String phone = RegisterActivityTest.newPhone();
        // The phone is registered first, so binding it must prove its password.
        String uid = Users.add(Backend.start().store(), phone, "known1").get("uid").getAsString();
        AccountRelatingActivity bind = bindingScreen();
        RegisterActivityTest.fillIn(bind, phone, "wrong1");
        assertEquals("请输入该手机号账号的密码", ((EditText) bind.findViewById(R.id.et_password)).getHint().toString());
        bind.findViewById(R.id.btn_submit).performClick();
        // A wrong password only shows a toast; the screen stays open for another try.
        Wait.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());

        // Only the password is retyped; the phone filled in earlier stays.
        RegisterActivityTest.type(bind, R.id.et_password, "known1");
        bind.findViewById(R.id.btn_submit).performClick();
        Wait.until(bind::isFinishing);
        assertEquals(uid, SharedPreferenceUtil.getInstance().getUser().getUidString());
    }
}
