/*
 * Runs the two-step phone form shared with its subclasses. Tapping get-code validates the phone,
 * starts a 60-second TimeCount that blocks further taps and calls requestCode. Tapping submit
 * validates all three inputs and the network, disables the button and calls submit. Subclasses
 * change behaviour through the protected views and the overridable getTitleText, requestCode,
 * getSubmitUrl, submit and onSubmitSuccess. A failed code request goes through onCodeFailed, which
 * cancels the countdown so the user can retry at once. submit posts the form fields on an
 * AsyncTask and hands a flag-1 reply to onSubmitSuccess.
 */
package com.ixneren.dxkt.modules.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.doxue.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixneren.dxkt.base.BaseActivity;
import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.component.HttpRequest;
import com.ixneren.dxkt.component.RetrofitSingleton;
import com.renraro.version.exception.MbaException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号注册：获取验证码（IxnerenApi.getVerifyCode），填验证码和密码后注册。
 * 注册成功返回结果码7878，带 uname（手机号）和 pwd（密码），LoginActivity 用它们自动登录。
 * ForgotPassword 和 AccountRelatingActivity 用同一个界面，只换标题、文字和提交的接口。
 */
public class RegisterActivity extends BaseActivity {
    /** LoginActivity 收到这个结果码后用 uname/pwd 自动登录 */
    public static final int RESULT_REGISTERED = 7878;
    /**
     * Default endpoint. ForgotPassword replaces it through getSubmitUrl.
     */
    private static final String REGISTER_URL = Constants.BASE_URL + "port/passport_new/register";

    /**
     * Protected so subclasses can relabel these views. They are null until initView runs inside
     * onCreate.
     */
    protected TextView tv_tip;
    protected EditText et_phone;
    protected EditText et_code;
    protected EditText et_password;
    protected TextView tv_get_code;
    protected Button btn_submit;
    /**
     * Null until the first code request, which replaces it with a fresh timer. onCodeFailed and
     * onDestroy cancel only the latest one.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // getTitleText can be overridden and is read here, so a subclass title must not depend on
        // state set after super.onCreate.
        initToolbar(getTitleText());
        initView();
    }

    protected CharSequence getTitleText() {
        return "注册";
    }

    private void initView() {
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_get_code.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code:
                String phone = et_phone.getText().toString().trim();
                if (checkPhone(phone)) {
                    hideKeyboard();
                    // The tap is blocked before the request starts, so a second tap cannot ask for
                    // another code while the first is in flight. TimeCount.onFinish unblocks it.
                    tv_get_code.setClickable(false);
                    // Counts 60000 ms in 1000 ms steps. onTick rewrites the label about once a
                    // second until onFinish restores it.
                    time = new TimeCount(60000, 1000);
                    time.start();
                    // Called only after the timer exists, so a failure reply can cancel it.
                    requestCode(phone);
                }
                break;
            case R.id.btn_submit:
                String phoneNum = et_phone.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                String password = et_password.getText().toString().trim();
                // checkPhone shows its own toast, so this branch just stops.
                if (!checkPhone(phoneNum)) {
                    break;
                }
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else if (!checkNetWorkStatus(this)) {
                    Toast.makeText(this, "网络没有连接!", Toast.LENGTH_SHORT).show();
                } else {
                    hideKeyboard();
                    // Disabled to stop duplicate submits. Both submit implementations here enable
                    // it again when a reply or failure arrives, unless the activity is finishing.
                    btn_submit.setEnabled(false);
                    submit(phoneNum, code, password);
                }
                break;
        }
    }

    /**
     * 与登录页相同的手机号规则，注册的号码才能在登录页登录
     */
    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!LoginActivity.isChinaPhoneLegal(phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 获取验证码：GET port/passport_new/get_reg_verify?phone，flag为1表示已发送
     */
    protected void requestCode(String phone) {
        // The request runs on the IO scheduler and its result is handled on the main thread.
        // bindToLifecycle ends the subscription with the activity, so neither callback touches a
        // destroyed screen.
        RetrofitSingleton.getInstance().getsApiService()
                .getVerifyCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<JsonObject>bindToLifecycle())
                .subscribe(jsonObject -> {
                    onCodeReply(jsonObject);
                }, error -> {
                    // Any error, including a body that fails to parse, gets the same network
                    // message and resets the countdown.
                    onCodeFailed("网络连接失败，请重试");
                });
    }

    /**
     * 验证码接口的应答：flag为1时提示已发送，否则停止倒计时并提示msg
     */
    protected void onCodeReply(JsonObject jsonObject) {
        JsonElement flag = jsonObject.get("flag");
        // A missing flag counts as failure. The server's msg is shown if present, otherwise the
        // fallback text.
        if (flag != null && flag.getAsInt() == 1) {
            Toast.makeText(this, "验证码已发送", Toast.LENGTH_SHORT).show();
        } else {
            onCodeFailed(getMsg(jsonObject, "获取验证码失败"));
        }
    }

    protected void onCodeFailed(String msg) {
        if (time != null) {
            time.cancel();
            // cancel does not call onFinish, so it is called by hand to restore the label and
            // re-enable the tap immediately.
            time.onFinish();
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected String getSubmitUrl() {
        return REGISTER_URL;
    }

    /**
     * 提交：POST phone, verify, password，应答 {flag, msg}
     */
    protected void submit(final String phone, String code, final String password) {
        MbaParameters parameters = new MbaParameters();
        parameters.add("phone", phone);
        parameters.add("verify", code);
        parameters.add("password", password);
        final Context context = getApplicationContext();
        // Read on the main thread before the task starts, so a subclass override chooses the
        // endpoint.
        final String url = getSubmitUrl();
        new AsyncTask<MbaParameters, Integer, String>() {
            @Override
            protected String doInBackground(MbaParameters... params) {
                try {
                    return HttpRequest.openUrl(context, url, "POST", params[0]);
                } catch (MbaException e) {
                    e.printStackTrace();
                    // onPostExecute treats the empty result as a network failure.
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String result) {
                // The reply may arrive after the screen has closed, in which case no view is
                // touched.
                if (isFinishing()) {
                    return;
                }
                btn_submit.setEnabled(true);
                if (TextUtils.isEmpty(result)) {
                    Toast.makeText(context, "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(result);
                    // optInt returns 0 for a missing or non-numeric flag, which takes the failure
                    // branch and toasts msg as returned.
                    if (obj.optInt("flag") == 1) {
                        onSubmitSuccess(phone, password, obj.optString("msg"));
                    } else {
                        Toast.makeText(context, obj.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON is reported the same way as a network failure.
                    Toast.makeText(context, "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute(parameters);
    }

    /**
     * 注册成功：把手机号和密码交给登录页自动登录
     */
    protected void onSubmitSuccess(String phone, String password, String msg) {
        Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
        Intent data = new Intent();
        data.putExtra("uname", phone);
        data.putExtra("pwd", password);
        setResult(RESULT_REGISTERED, data);
        finish();
    }

    /**
     * Returns the msg string, or defMsg when msg is absent, JSON null or empty.
     */
    protected static String getMsg(JsonObject jsonObject, String defMsg) {
        JsonElement msg = jsonObject.get("msg");
        if (msg != null && !msg.isJsonNull() && !TextUtils.isEmpty(msg.getAsString())) {
            return msg.getAsString();
        }
        return defMsg;
    }

    protected void hideKeyboard() {
        // peekDecorView returns null when the window has no content yet, and then there is no
        // keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops further onTick and onFinish calls that would update tv_get_code after the screen
        // is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /*倒计时，期间不能重复获取验证码*/
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_get_code.setText("重新获取");
            tv_get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Repeated on every tick so the label stays unclickable for the whole countdown.
            tv_get_code.setClickable(false);
            tv_get_code.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    }
}
