/*
 * Keeps RegisterActivity's whole flow and changes only the labels, the submit URL and what happens
 * on a flag-1 reply.
 */
package com.ixneren.dxkt.modules.login.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixneren.dxkt.common.utils.Constants;

/**
 * 找回密码：手机号获取验证码（与注册相同的 getVerifyCode），填验证码和新密码，
 * 提交到 Constants.VERIFCODE（phone, verify, password），成功后回到登录页。
 */
public class ForgotPassword extends RegisterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        et_password.setHint("请输入新密码");
        btn_submit.setText("确定");
    }

    @Override
    protected CharSequence getTitleText() {
        return "找回密码";
    }

    /**
     * RegisterActivity.submit reads this before its background task starts. The reset therefore
     * goes to this endpoint with the same phone, verify and password fields.
     */
    @Override
    protected String getSubmitUrl() {
        return Constants.VERIFCODE;
    }

    /**
     * 登录页不读 600 的结果，这里只提示并关闭
     */
    @Override
    protected void onSubmitSuccess(String phone, String password, String msg) {
        // Finishes without setting a result, unlike registration, so no 7878 auto-login follows.
        Toast.makeText(this, TextUtils.isEmpty(msg) ? "密码已重置，请重新登录" : msg, Toast.LENGTH_SHORT).show();
        finish();
    }
}
