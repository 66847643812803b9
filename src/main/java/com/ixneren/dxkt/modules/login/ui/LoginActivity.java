/*
 * Runs the sign-in screen, which has three ways in: a phone-and-password login through
 * RetrofitSingleton's login observable, an automatic login through LoginTask after
 * RegisterActivity reports a new account, and WeChat authorization through ShareSDK. The activity
 * itself receives the ShareSDK callbacks, and they forward to handler, which then calls
 * checkRegister. All paths share the "DOUXUE" preferences editor, the device fields gathered in
 * getDeviceInfo and the username field. A successful login stores the User in SharedPreferenceUtil
 * and posts a LoginStateEvent on RxBus before the activity finishes.
 */
package com.ixneren.dxkt.modules.login.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.analytics.android.api.LoginEvent;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixneren.dxkt.base.BaseActivity;
import com.ixneren.dxkt.common.tasks.LoginTask;
import com.ixneren.dxkt.common.utils.LogUtils;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.common.utils.http.ToastUtil;
import com.ixneren.dxkt.component.IxnerenApi;
import com.ixneren.dxkt.component.RetrofitSingleton;
import com.ixneren.dxkt.component.RxBus;
import com.ixneren.dxkt.component.callback.CheckRegisterCallback;
import com.ixneren.dxkt.modules.login.domain.EventBusMainActivityLoginState;
import com.ixneren.dxkt.modules.login.domain.LoginStateEvent;
import com.ixneren.dxkt.modules.personal.domain.User;
import com.example.doxue.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renraro.version.bean.ClearEditText;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements PlatformActionListener so that WeChat authorization results come back to onComplete,
 * onError and onCancel, each of which only posts a code to handler.
 */
public class LoginActivity extends BaseActivity implements PlatformActionListener {
    private static final String TAG = "LoginActivity";
    @BindView(R.id.iv_close)
    ImageView ivClose;
    private EditText et_password;
    private ClearEditText et_username;
    private ImageView set_passwordtype;
    private ImageView iv_wechatLogin;
    /**
     * Filled from the login response in handler case 0 and then copied into the "DOUXUE"
     * preferences; username instead holds the trimmed phone typed on this screen or the name
     * returned by registration.
     */
    private String username, password, phone, email, uid, ctime, nickname, location, token, headimg;
    private TextView tv_forget_pwd, register_button;
    private RelativeLayout login_layout;
    private SharedPreferences.Editor editor;
    private PopupWindow mPopWindow;
    private String openId;
    private String accessToken;
    private String unionID;
    /**
     * Assigned nowhere else in this class, so every validated password login remembers the typed
     * phone under "usernametype".
     */
    private String username_type = "1";
    /**
     * The phone remembered by the last password login; initView pre-fills the username box with it
     * when it is not empty.
     */
    private String last_username;
    private Retrofit mRetrofit;
    private IxnerenApi ixnerenApi;
    /**
     * Concatenation of the telephony identifiers built in getDeviceInfo; it is sent as the device
     * code by the password login, by the post-registration LoginTask and by checkRegister.
     */
    private String device_message;
    private TelephonyManager telephonyMgr;
    private String deviceId;
    private String softwareVersion;
    private int phonetype;
    private String subscriberId;
    private String osNumber;
    private String brand;
    private String model;
    private String versionName;


    /**
     * Created with the no-argument constructor during construction, so it is bound to the main
     * thread and its Toasts, preference writes and finish calls run there whatever thread posts to
     * it.
     */
    private Handler handler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:   //登录成功
                    String result = (String) msg.obj;
                    JsonParser parser = new JsonParser();
                    // Expects a body shaped like
                    // {"data":{"user":{...},"token":...,"sess_id":...}}; a missing "data", "token"
                    // or "sess_id" makes Gson's get return null and the chained call throws before
                    // anything is saved.
                    JsonObject dataJsonObject = parser.parse(result).getAsJsonObject().get("data").getAsJsonObject();
                    Gson gson = new Gson();
                    User user = gson.fromJson(dataJsonObject.get("user"), User.class);
                    user.setToken(dataJsonObject.get("token").getAsString());
                    user.setSess_id(dataJsonObject.get("sess_id").getAsString());
                    SharedPreferenceUtil.getInstance().setUser(user);
                    RxBus.getDefault().post(new LoginStateEvent(true));
                    // Parses the same body a second time with org.json to fill the string fields;
                    // a JSONException skips the preference writes and the analytics event but
                    // still posts the EventBus event and finishes.
                    try {
                        JSONObject obj = new JSONObject(result);
                        String data = obj.getString("data");
                        JSONObject dataObj = new JSONObject(data);
                        String userString = dataObj.getString("user");
                        token = dataObj.getString("token");
                        JSONObject userObj = new JSONObject(userString);
                        uid = userObj.getString("uid");
                        nickname = userObj.getString("uname");
                        ctime = userObj.getString("ctime");
                        phone = userObj.getString("phone");
                        email = userObj.getString("email");
                        location = userObj.getString("location");
                        headimg = userObj.getString("headimg");
                        // The username field is set by the login button handler and after registration.
                        editor.putString("username", username);
                        editor.putString("uid", uid);
                        editor.putString("token", token);
                        editor.putString("nickname", nickname);
                        editor.putString("ctime", ctime);
                        editor.putString("phone", phone);
                        editor.putString("email", email);
                        editor.putString("location", location);
                        editor.putString("headimg", headimg);
                        editor.commit();
                        // Reports a successful "native" login to JAnalytics only after the
                        // preference commit has succeeded.
                        LoginEvent login_success = new LoginEvent("native", true);
                        JAnalyticsInterface.onEvent(LoginActivity.this.getBaseContext(), login_success);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Tells the main activity, with state code "500", that a login went through;
                    // onViewClicked sends "400" on close instead.
                    EventBus.getDefault().post(new EventBusMainActivityLoginState("500", true));
                    finish();
                    break;
                case 1000://回调 已授权
                    Toast.makeText(LoginActivity.this, "已授权", Toast.LENGTH_LONG).show();
                    // Runs only after onComplete has stored openId and accessToken.
                    checkRegister();
                    break;
                case 2000://回调 错误
                    Toast.makeText(LoginActivity.this, "授权错误，请重试", Toast.LENGTH_LONG).show();
                    break;
                case 3000://回调 用户取消
                    Toast.makeText(LoginActivity.this, "已取消", Toast.LENGTH_LONG).show();
                    break;
                case 1002:
                    finish();
                    break;
                // Opens AccountRelatingActivity and finishes, so pressing back from there does not
                // return to this screen.
                case 1003:
                    Intent intent = new Intent(LoginActivity.this, AccountRelatingActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };
    /**
     * True while the password is shown as plain text; it decides which way the eye icon toggles.
     */
    boolean isChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads Build values and asks for READ_PHONE_STATE, so device_message has its value from
        // the permission callback before onCreate stores it under "deviceCode".
        getDeviceInfo();
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.version_new_login);
        ButterKnife.bind(this);
        // The "DOUXUE" file holds the remembered phone under "usernametype", the device code and
        // the logged-in user's fields; the editor from it is reused by handler, the login
        // subscriber and CheckRegisterCallback.
        preferences = getBaseContext().getSharedPreferences("DOUXUE", Context.MODE_PRIVATE);
        last_username = preferences.getString("usernametype", "");
        editor = preferences.edit();
        editor.putString("deviceCode", device_message);
        editor.commit();
        initView();
        initData();
    }

    /**
     * Collects OS release, brand, model and app version for the login requests, plus telephony
     * identifiers when the permission is granted.
     */
    private void getDeviceInfo() {
        osNumber = Build.VERSION.RELEASE;
        brand = Build.BRAND;
        model = Build.MODEL;
        versionName = getAPKVersion();
        telephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = "";
        // When the permission is denied, every identifier is blank and phonetype is 0, so
        // device_message becomes "" + "" + 0 + "" = "0".
        new RxPermissions(this).request(android.Manifest.permission.READ_PHONE_STATE).doOnNext(granted -> {
            if (granted) {
                deviceId = telephonyMgr.getDeviceId();
                softwareVersion = telephonyMgr.getDeviceSoftwareVersion();
                phonetype = telephonyMgr.getPhoneType();
                subscriberId = telephonyMgr.getSubscriberId();
            } else {
                deviceId = "";
                softwareVersion = "";
                phonetype = 0;
                subscriberId = "";
            }
            // 编辑device_message
            device_message = deviceId + softwareVersion + phonetype + subscriberId;
        }).subscribe();
    }

    /**
     * Builds a separate Retrofit with a Gson converter, so hasRegistered can return
     * Call<JsonObject>.
     */
    private void initData() {
        mRetrofit = new Retrofit.Builder()
                .baseUrl("https://m.learnhub.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // ixnerenApi is used only by checkRegister; the password login goes through
        // RetrofitSingleton.
        ixnerenApi = mRetrofit.create(IxnerenApi.class);
    }

    private void initView() {
        et_username = (ClearEditText) findViewById(R.id.et_username);
        if (!TextUtils.isEmpty(last_username)) {
            et_username.setText(last_username);
        }
        et_password = (EditText) findViewById(R.id.et_password);
        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        login_layout = (RelativeLayout) findViewById(R.id.login_layout);
        register_button = (TextView) findViewById(R.id.tv_register);
        // These three views route taps to this activity's onClick; the eye icon and the WeChat
        // button get their own listeners below.
        tv_forget_pwd.setOnClickListener(this);
        login_layout.setOnClickListener(this);
        register_button.setOnClickListener(this);
        set_passwordtype = (ImageView) findViewById(R.id.set_passwordtype);
        set_passwordtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips between plain and masked text and swaps the icon to match, then
                // puts the cursor back at the end of the text so typing continues after the last
                // character.
                if (isChecked == false) {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isChecked = true;
                    set_passwordtype.setImageResource(R.drawable.hidden_pwd);
                    CharSequence text = et_password.getText();
                    if (text instanceof Spannable) {
                        Spannable spanText = (Spannable) text;
                        Selection.setSelection(spanText, text.length());
                    }
                } else {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    set_passwordtype.setImageResource(R.drawable.show_pwd);
                    isChecked = false;
                    CharSequence text = et_password.getText();
                    if (text instanceof Spannable) {
                        Spannable spanText = (Spannable) text;
                        Selection.setSelection(spanText, text.length());
                    }
                }

            }
        });

        iv_wechatLogin = (ImageView) findViewById(R.id.iv_wechat_login);
        iv_wechatLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any stored WeChat authorization is removed first, so each tap authorizes again
                // and onComplete always receives a fresh token.
                Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
                if (weChat.isAuthValid()) {
                    weChat.removeAccount(true);
                }
                weChat.SSOSetting(true);//设置false表示使用SSO授权方式
                weChat.setPlatformActionListener(LoginActivity.this); // 设置授权事件回调
                // 获取用户信息
                weChat.showUser(null);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_pwd:
                Intent forgotPassword = new Intent(this, ForgotPassword.class);
                // Uses request code 600; onActivityResult acts only on 500, so whatever
                // ForgotPassword returns is ignored here.
                startActivityForResult(forgotPassword, 600);
                break;
            case R.id.login_layout:
                // Inputs are trimmed, then checked in order: network, empty phone, phone format,
                // empty password; the first check that fails shows its toast and nothing is sent.
                username = et_username.getText().toString().trim();
                password = et_password.getText().toString().trim();
                if (!checkNetWorkStatus(LoginActivity.this)) {
                    Toast.makeText(this, "网络没有连接!", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(username)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (!isChinaPhoneLegal(username)) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    // Hides the soft keyboard before the request; peekDecorView can return null
                    // before the window has a decor view, hence the check.
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    if (username_type.equals("1")) {
                        editor.putString("usernametype", username);
                        editor.commit();
                    }

                    // Sends the fixed software code "DXKT" and OS name "Android" along with the
                    // collected device fields; the network call runs on the io scheduler.
                    RetrofitSingleton.getInstance().getsApiService()
                            .login(username, password, device_message, "DXKT"
                                    , versionName, model, brand, "Android", osNumber)
                            .flatMap(jsonObject -> {
                                Observable<User> observable;
                                // A flag other than 1 becomes an error carrying the server's msg;
                                // otherwise a User is built with the token and sess_id, as in
                                // handler case 0.
                                if (jsonObject.get("flag").getAsInt() != 1) {
                                    String msg = jsonObject.get("msg").getAsString();
                                    observable = Observable.error(new RuntimeException(msg));
                                } else {
                                    Gson gson = new Gson();
                                    JsonObject data = jsonObject.getAsJsonObject("data");
                                    User user = gson.fromJson(data.get("user"), User.class);
                                    user.setToken(data.get("token").getAsString());
                                    user.setSess_id(data.get("sess_id").getAsString());
                                    observable = Observable.just(user);
                                }
                                return observable;
                            }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError(error -> {
                                // Shows the error text on the main thread; the empty error
                                // consumer at subscribe keeps RxJava from rethrowing the same
                                // error as OnErrorNotImplementedException.
                                ToastUtil.showLongToast(getApplicationContext(), error.getLocalizedMessage());
                            })
                            .subscribe(user -> {
                                SharedPreferenceUtil.getInstance().setUser(user);
                                // The user's fields go into "DOUXUE" as in handler case 0; other
                                // screens read uid and token from there.
                                editor.putString("username", username).putString("uid", user.getUidString())
                                        .putString("token", user.getToken()).putString("nickname", user.getUname())
                                        .putString("phone", user.getPhone()).putString("email", user.getEmail())
                                        .putString("headimg", user.getHeadimg()).commit();
                                RxBus.getDefault().post(new LoginStateEvent(true));
                                // Lets a caller that started this screen for a result see
                                // RESULT_OK; the registration path through handler finishes
                                // without setting a result.
                                setResult(RESULT_OK);
                                finish();
                            }, error -> {
                                // 错误已在doOnError中提示
                            });
                }
                break;
            case R.id.tv_register:
                Intent registerActivity = new Intent(this, RegisterActivity.class);
                startActivityForResult(registerActivity, 500);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 500 (RegisterActivity) is handled; with no result Intent, uname and
        // pwd stay empty strings.
        if (requestCode == 500) {
            String uname = "", pwd = "";
            if (data != null) {
                uname = data.getStringExtra("uname");
                pwd = data.getStringExtra("pwd");
            }
            // After a completed registration, logs in with the returned credentials through
            // LoginTask, sending the same device fields as the password login under form field
            // names; the result reaches handler.
            if (resultCode == RegisterActivity.RESULT_REGISTERED) {
                username = uname;
                String device_type = model;
                String factory_name = brand;
                String os = "Android";
                // Field names differ from the Retrofit login call's parameters, but the values
                // match it one for one.
                MbaParameters parameters = new MbaParameters();
                parameters.add("loginname", uname);
                parameters.add("password", pwd);
                parameters.add("device_code", device_message);
                parameters.add("software_code", "DXKT");
                parameters.add("software_version", versionName);
                parameters.add("device_type", device_type);
                parameters.add("factory_name", factory_name);
                parameters.add("os", os);
                parameters.add("os_version", osNumber);
                LoginTask loginTask = new LoginTask(this, handler);
                loginTask.execute(parameters);
            }
        }
    }

    /**
     * Shows a focusable, full-width popup at the bottom of the screen; it replaces any popup held
     * in mPopWindow.
     */
    private void showBuyPopUpWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_buy_select, null);
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        View rootview = LayoutInflater.from(this).inflate(R.layout.version_new_login, null);
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sets the popup to 90 percent of the display width using integer arithmetic, so a
     * 1080-pixel-wide screen gives 1080 * 9 / 10 = 972.
     */
    private void showPayResultPopUpWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_pay_result, null);
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        mPopWindow.setWidth(width * 9 / 10);
        mPopWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.red_circle));
        View rootview = LayoutInflater.from(this).inflate(R.layout.version_new_login, null);
        mPopWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }


    /**
     * Same sizing as showPayResultPopUpWindow but with no background drawable.
     */
    private void showMyNotePopUpWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_mynote, null);
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        mPopWindow.setWidth(width * 9 / 10);
        View rootview = LayoutInflater.from(this).inflate(R.layout.version_new_login, null);
        mPopWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }


    /**
     * Returns the versionName of the named package, or an empty string if the package manager
     * cannot find it.
     */
    private String getAPKVersion() {
        String installedVersion = "";
        try {
            // 获取已安装应用的版本号
            installedVersion = getBaseContext().getPackageManager()
                    .getPackageInfo("com.example.doxue", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installedVersion;
    }

    public void goBack(View v) {
        finish();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        LogUtils.d("auth complete");
        // openId and accessToken must be set before message 1000, because checkRegister sends them.
        openId = platform.getDb().getUserId();//获取用户账号
        accessToken = platform.getDb().getToken();
        unionID = "";
        handler.sendEmptyMessage(1000);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        LogUtils.d("auth erro");
        t.printStackTrace();
        handler.sendEmptyMessage(2000);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        handler.sendEmptyMessage(3000);
    }

    /*
    检查微信是否有账号注册
     */
    public void checkRegister() {
        // Sends the WeChat openId and accessToken with the same device fields as a normal login;
        // the request runs asynchronously via enqueue.
        Call<JsonObject> call = ixnerenApi.hasRegistered(openId, accessToken, device_message, "DXKT"
                , versionName, model, brand, "Android", osNumber);
        // The callback is given both handler and editor, so it can post codes such as 1002 or 1003
        // and write preferences.
        CheckRegisterCallback checkRegisterCallback = new CheckRegisterCallback(handler, editor);
        call.enqueue(checkRegisterCallback);
    }

    /**
     * 验证手机格式
     */
    public static boolean isChinaPhoneLegal(String str) throws PatternSyntaxException {
        // Accepts exactly 11 digits: a three-character prefix (13x, 15x except 154, 18x, 170–178,
        // 147 or 145) followed by eight digits; "13812345678" matches, while "15412345678" and
        // "1381234567" do not.
        String regExp = "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(147|145))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * Closing hides the keyboard first, then posts state "400" so the main activity knows the
     * screen was dismissed without logging in.
     */
    @OnClick(R.id.iv_close)
    public void onViewClicked() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        EventBus.getDefault().post(new EventBusMainActivityLoginState("400", true));
        finish();
    }
}
