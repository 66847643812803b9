/*
 * Reuses RegisterActivity's screen and input checks, and replaces only its two network calls.
 * requestCode asks the bind endpoint for a code and learns from data.type whether the phone
 * already has an account. submit binds the phone to the stored WeChat uid. The type from
 * requestCode is kept in a field and sent back by submit, so without a code reply an empty type is
 * sent. On a flag-1 bind reply, login stores the user, writes the profile through the editor,
 * notifies RxBus, JAnalytics and EventBus, and then finishes.
 */
package com.ixneren.dxkt.modules.login.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.analytics.android.api.LoginEvent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.component.IxnerenApi;
import com.ixneren.dxkt.component.RxBus;
import com.ixneren.dxkt.modules.login.domain.EventBusMainActivityLoginState;
import com.ixneren.dxkt.modules.login.domain.LoginStateEvent;
import com.ixneren.dxkt.modules.personal.domain.User;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 微信登录后该微信还没有账号（CheckRegisterCallback flag 2，已把 data.uid 存为 "DOUXUE" 的 "wechat_uid"），
 * 在这里绑定手机号：hasPhoneNum 发验证码，bindPhone 绑定。绑定成功的应答与账号登录相同，
 * 按 LoginActivity 登录成功（handler 0）的方式保存用户并关闭。
 */
public class AccountRelatingActivity extends RegisterActivity {
    private IxnerenApi ixnerenApi;
    /**
     * Editor for the inherited preferences. login writes the profile fields through it.
     */
    private SharedPreferences.Editor editor;
    // hasPhoneNum 应答的 data.type，绑定时原样交回
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which inflates the layout and finds the inherited views, so
        // tv_tip, et_password and btn_submit are non-null here.
        editor = preferences.edit();
        tv_tip.setVisibility(View.VISIBLE);
        tv_tip.setText("微信授权成功，请绑定手机号");
        et_password.setHint("请输入密码");
        btn_submit.setText("绑定并登录");
        // 与 LoginActivity 检查微信账号时同一地址；回调在主线程（Retrofit 只在 Dalvik 上自己这样做）
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://m.learnhub.example/")
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // requestCode and submit both call through this, so it must be set before any click can
        // reach them.
        ixnerenApi = retrofit.create(IxnerenApi.class);
    }

    @Override
    protected CharSequence getTitleText() {
        return "绑定手机号";
    }

    /**
     * GET /port/wechat_login/get_user_verify?phone，flag为1表示验证码已发送
     */
    @Override
    protected void requestCode(String phone) {
        // A failure goes through onCodeFailed, which stops the countdown. A parsed reply goes
        // through onCodeReply for the flag check and toast.
        ixnerenApi.hasPhoneNum(phone).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The reply can arrive after the user has left, in which case no view work is
                // done.
                if (isFinishing()) {
                    return;
                }
                JsonObject jsonObject = response.body();
                if (!response.isSuccessful() || jsonObject == null) {
                    onCodeFailed("网络连接失败，请重试");
                    return;
                }
                onCodeReply(jsonObject);
                // data.type is read even when flag is not 1. A missing, non-object or JSON-null
                // value leaves type unchanged, so an earlier reply's value stays.
                JsonElement data = jsonObject.get("data");
                if (data != null && data.isJsonObject() && data.getAsJsonObject().has("type")
                        && !data.getAsJsonObject().get("type").isJsonNull()) {
                    type = data.getAsJsonObject().get("type").getAsString();
                    // type为1：手机号已有账号，填该账号的密码；否则设置新密码
                    et_password.setHint("1".equals(type) ? "请输入该手机号账号的密码" : "请设置登录密码");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                t.printStackTrace();
                if (!isFinishing()) {
                    onCodeFailed("网络连接失败，请重试");
                }
            }
        });
    }

    /**
     * POST /port/wechat_login/get_user_bind：phone, verify, password, uid(wechat_uid), type, device_code
     */
    @Override
    protected void submit(final String phone, String code, String password) {
        // Both default to an empty string when absent and are sent as they are.
        String uid = preferences.getString("wechat_uid", "");
        String deviceCode = preferences.getString("deviceCode", "");
        ixnerenApi.bindPhone(phone, code, password, uid, type, deviceCode).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (isFinishing()) {
                    return;
                }
                // onClick disabled the button before calling submit. Every path that still has a
                // live activity enables it again.
                btn_submit.setEnabled(true);
                JsonObject jsonObject = response.body();
                if (!response.isSuccessful() || jsonObject == null) {
                    Toast.makeText(AccountRelatingActivity.this, "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                JsonElement flag = jsonObject.get("flag");
                // Only flag 1 counts as success. A missing flag or any other number shows the
                // server's msg, or the fallback text when msg is empty.
                if (flag != null && flag.getAsInt() == 1) {
                    login(jsonObject, phone);
                } else {
                    Toast.makeText(AccountRelatingActivity.this, getMsg(jsonObject, "绑定失败"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                t.printStackTrace();
                if (!isFinishing()) {
                    btn_submit.setEnabled(true);
                    Toast.makeText(AccountRelatingActivity.this, "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 与 LoginActivity 的登录成功相同：data.user 加 token、sess_id 存为当前用户，
     * 用户字段写入 "DOUXUE"，发出登录事件后关闭
     */
    private void login(JsonObject reply, String phone) {
        User user;
        JSONObject userObj;
        String token;
        try {
            // Any of these reads can throw. A missing data, user, token or sess_id gives a
            // NullPointerException, and a non-object data gives a ClassCastException, both caught
            // below. So nothing is saved unless all of them are present.
            JsonObject data = reply.getAsJsonObject("data");
            user = new Gson().fromJson(data.get("user"), User.class);
            token = data.get("token").getAsString();
            user.setToken(token);
            user.setSess_id(data.get("sess_id").getAsString());
            // The same user JSON is parsed again with org.json so that optString returns an empty
            // string for any missing profile field.
            userObj = new JSONObject(data.get("user").toString());
        } catch (RuntimeException | JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferenceUtil.getInstance().setUser(user);
        RxBus.getDefault().post(new LoginStateEvent(true));
        // username is the phone typed on this screen, not a value from the reply.
        editor.putString("username", phone);
        editor.putString("uid", userObj.optString("uid"));
        editor.putString("token", token);
        editor.putString("nickname", userObj.optString("uname"));
        editor.putString("ctime", userObj.optString("ctime"));
        editor.putString("phone", userObj.optString("phone"));
        editor.putString("email", userObj.optString("email"));
        editor.putString("location", userObj.optString("location"));
        editor.putString("headimg", userObj.optString("headimg"));
        // commit writes synchronously, so the values are stored before the success event is posted
        // and the activity finishes.
        editor.commit();
        LoginEvent login_success = new LoginEvent("wechat", true);
        JAnalyticsInterface.onEvent(getBaseContext(), login_success);
        Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new EventBusMainActivityLoginState("500", true));
        finish();
    }
}
