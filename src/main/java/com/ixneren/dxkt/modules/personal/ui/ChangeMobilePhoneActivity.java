/*
 * Binds a new mobile number in two steps against one endpoint: type 0 asks for a verification code
 * for the entered number, and type 1 submits that code with the uid. Each step runs its Runnable
 * on a new thread with Apache HttpClient, parses the JSON flag and msg, and posts them in a Bundle
 * to a Handler made on the main thread. A TimeCount countdown locks the code button for 65 seconds
 * after a code request. A successful submit saves the number to the DOUXUE preferences and the
 * stored User, then returns it with result code 24.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.dxkt.base.BaseActivity;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.common.utils.Utils;
import com.ixneren.dxkt.modules.personal.domain.User;
import com.example.doxue.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpException;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定新手机界面
 */

public class ChangeMobilePhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText phone_number, input_code;
    private String mobileStr;
    private RelativeLayout sure_btn;
    private TextView code_btn;
    /**
     * Countdown for the code button. A new one is created for each code request, and
     * GetCodeHandler cancels it when the request fails.
     */
    private TimeCount time;
    /**
     * Each handler is created just before its thread starts, in click code on the main thread. The
     * no-argument constructor therefore binds it to the main looper, and the Runnable finds a
     * non-null handler to send to.
     */
    private GetCodeHandler getCodeHandler;
    private SubmitCodeHandler submitCodeHandler;
    /**
     * code holds the entered verification code for submitCodeThread; uid is the user id as a
     * string for the form.
     */
    private String code,uid;
    /**
     * Editor on the DOUXUE preferences, used to persist the new number under "phone".
     */
    private SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.version_activity_bind_new_phone);
        preferences = getSharedPreferences("DOUXUE", MODE_PRIVATE);
        // preferences must be set before edit() below; uid is read once here from the stored user.
        uid = SharedPreferenceUtil.getInstance().getUser().getUidString();
        editor = preferences.edit();
        initView();
    }

    //初始化控件
    private void initView() {
        phone_number = (EditText) findViewById(R.id.et_username);
        input_code = (EditText) findViewById(R.id.et_code);
        sure_btn = (RelativeLayout) findViewById(R.id.sure_btn);
        // The view with id receive_code is the code button that TimeCount relabels and locks.
        code_btn = (TextView) findViewById(R.id.receive_code);
        code_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                //点击按钮时隐藏输入法
                View view = getWindow().peekDecorView();
                // peekDecorView returns null if the window has no decor yet; in that case hiding
                // the keyboard is skipped.
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
                }
                fetchVerifyCode();
            }
        });
        sure_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                //点击按钮时隐藏输入法
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
                }
                // Only emptiness is checked here; the server decides whether the code is right.
                code= input_code.getText().toString();
                //判断验证码是否为空
                if(TextUtils.isEmpty(code)){
                    Toast.makeText(getBaseContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
                }
                else{
                    // A fresh handler and thread are created for each click.
                    submitCodeHandler = new SubmitCodeHandler();
                    Thread submitThread = new Thread(submitCodeThread);
                    submitThread.start();
                }
            }
        });
    }

    /**
     * Reacts only to a view with id code_btn, and runs the same keyboard hiding and code request
     * as the receive_code listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_btn:
                //点击按钮时隐藏输入法
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
                }
                fetchVerifyCode();
                break;
        }
    }
    //点击获取验证码
    public void fetchVerifyCode(){
        // mobileStr is captured here and saved later on success. The empty check comes before the
        // format check, and only a valid number starts the timer and the request.
        mobileStr = phone_number.getText().toString();
        //验证手机是否为空
        if (TextUtils.isEmpty(mobileStr)) {
            Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
        }
        //验证手机格式是否正确
        else if (!Utils.isMobileNO(mobileStr)) {
            Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        }
        //请求服务器获取验证码
        else {
            Toast.makeText(getApplicationContext(), "正在获取验证码", Toast.LENGTH_SHORT).show();
            // 65000 ms in 1000 ms steps. onTick shows the remaining whole seconds; for example,
            // 64500 ms left shows 64.
            time = new TimeCount(65000, 1000);
            time.start();
            getCodeHandler = new GetCodeHandler();
            Thread thread = new Thread(getCodeThread);
            thread.start();
        }
    }

    //提交验证码的操作
    Runnable submitCodeThread = new Runnable(){
        // Runs on its own thread; the result reaches the UI only through submitCodeHandler.
        @Override
        public void run() {
            String url = "http://m.eduapp.example/port/passport/change_mobile";
            HttpPost post = new HttpPost(url);
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("phone", phone_number.getText().toString()));
            pairs.add(new BasicNameValuePair("type", "1"));
            // code and uid are fields set on the main thread before this thread starts.
            pairs.add(new BasicNameValuePair("code", code));
            pairs.add(new BasicNameValuePair("uid", uid));
            String result;
            try {
                // Form fields are URL-encoded as UTF-8 in the POST body.
                HttpEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
                post.setEntity(entity);
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(post);
                result = EntityUtils.toString(response.getEntity());
                // Both keys are read with getString, so a response lacking flag or msg throws
                // JSONException.
                JSONObject obj = new JSONObject(result);
                String flag = obj.getString("flag").toString();
                String msg_result = obj.getString("msg").toString();
                Bundle bundle = new Bundle();
                bundle.putString("result_state", flag);
                bundle.putString("msg_code", msg_result);
                Message msg = new Message();
                msg.setData(bundle);
                submitCodeHandler.sendMessage(msg);
            } catch (HttpException e) {
                // On any failure nothing is sent to the handler, so no toast appears and the
                // screen stays as it was.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    //获取验证码的操作
    Runnable getCodeThread = new Runnable() {
        @Override
        public void run() {
            String url = "http://m.eduapp.example/port/passport/change_mobile";
            HttpPost post = new HttpPost(url);
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("phone", phone_number.getText().toString()));
            pairs.add(new BasicNameValuePair("type", "0"));//0著请求验证码，1著提交验证码
            String result;
            try {
                HttpEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
                post.setEntity(entity);
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(post);
                result = EntityUtils.toString(response.getEntity());
                JSONObject obj = new JSONObject(result);
                String flag = obj.getString("flag").toString();
                String msg_result = obj.getString("msg").toString();
                Bundle bundle = new Bundle();
                bundle.putString("result_state", flag);
                bundle.putString("msg_code", msg_result);
                Message msg = new Message();
                msg.setData(bundle);
                // Same reply shape as the submit step, but sent to getCodeHandler.
                getCodeHandler.sendMessage(msg);
            } catch (HttpException e) {
                // If this request fails, the countdown keeps running and the button unlocks only
                // in onFinish.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs on the main thread; flag "1" means the new number was accepted.
     */
    class SubmitCodeHandler extends Handler {
        public SubmitCodeHandler() {
        }

        public SubmitCodeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String flag = bundle.getString("result_state");
            String msg_code = bundle.getString("msg_code");
            if (flag.equals("1")) {
                //请求成功，保存新手机号并返回
                Toast.makeText(getApplicationContext(), msg_code, Toast.LENGTH_SHORT).show();
                // commit writes the "phone" preference synchronously, before the activity
                // finishes.
                editor.putString("phone", mobileStr);
                editor.commit();
                // 资料页从保存的用户和 24 的 "phone" 显示手机号
                User user = SharedPreferenceUtil.getInstance().getUser();
                user.setPhone(mobileStr);
                SharedPreferenceUtil.getInstance().setUser(user);
                Intent data = new Intent();
                data.putExtra("phone", mobileStr);
                setResult(24, data);
                finish();
            } else {
                //请求失败
                Toast.makeText(getApplicationContext(), msg_code, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles the reply to the code request; on success the countdown keeps running.
     */
    class GetCodeHandler extends Handler {
        public GetCodeHandler() {
        }

        public GetCodeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String flag = bundle.getString("result_state");
            String msg_code = bundle.getString("msg_code");
            if (flag.equals("1")) {
                //请求成功
                Toast.makeText(getApplicationContext(), "验证码获取成功！", Toast.LENGTH_SHORT).show();
            } else {
                //请求失败，此时停止timecount。
                time.cancel();
                // Cancelling the timer skips onFinish, so the button text and clickability are
                // restored here instead.
                code_btn.setText("重新获取");
                code_btn.setClickable(true);
                Toast.makeText(getApplicationContext(), "" + msg_code, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*定义一个倒计时的内部类*/
    class TimeCount extends CountDownTimer {
        /**
         * Counts down while the code button stays locked; the arguments are the total time and the
         * tick interval in milliseconds.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            code_btn.setText("重新获取");//重新获取
            code_btn.setClickable(true);//重新获得点击
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Set on every tick because the timer is what keeps the button locked after a request.
            code_btn.setClickable(false);//防止重复点击
            code_btn.setText("倒计时" + millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Closes without setting a result, unlike a successful submit, which returns code 24.
     */
    public void goBack(View v) {
        finish();
    }
}
