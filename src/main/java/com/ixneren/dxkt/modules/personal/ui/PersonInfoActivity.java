/*
 * Shows the signed-in user's profile (photo, name, email, phone) and routes each row to an editor
 * screen or to logout. The screen is filled from the user stored by SharedPreferenceUtil in
 * initView, and filled again on every onResume so that edits saved by child screens appear. Child
 * screens are started with request code 100, and onActivityResult picks the field to update from
 * the result code alone. Logout and the name/email save run as background tasks that report back
 * through the shared handler, which switches on msg.what. saveChange stores the name and email in
 * fields that the handler's case 5 reads back once the server accepts them.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.util.HttpUtil;
import com.ixneren.dxkt.base.BaseActivity;
import com.ixneren.dxkt.common.tasks.ChangeEmailTask;
import com.ixneren.dxkt.common.tasks.ExitTask;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.component.ImageLoader;
import com.ixneren.dxkt.component.RxBus;
import com.ixneren.dxkt.modules.login.domain.LoginStateEvent;
import com.ixneren.dxkt.modules.main.ui.MainActivity;
import com.ixneren.dxkt.modules.main.ui.SplashActivity;
import com.ixneren.dxkt.modules.personal.domain.User;
import com.example.doxue.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves every clickable row, dispatching on the view id.
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {
    private String uid;
    /**
     * Set by saveChange and read back by handler case 5, so the value saved locally is the one
     * that was sent.
     */
    private String email;
    private String phoneNumber;
    private String signature;
    private String photoUrl;
    private TextView phone_text;
    private TextView email_text;
    private TextView signature_text;
    private TextView user_name, user_email;
    private RelativeLayout rl_signature;
    private RelativeLayout rl_phone;
    private RelativeLayout rl_email;
    private RelativeLayout layout01;
    public LinearLayout ll_back;
    private RelativeLayout change_password;
    public Button exit_btn;
    public TextView tv_finish;
    public LinearLayout back;
    private CircleImageView photo_image;
    /**
     * Rebuilt on each exit click rather than reused.
     */
    AlertDialog.Builder dialog;

    /**
     * Static, so one list is shared by every instance of this screen; the synchronized wrapper
     * serializes access from different threads.
     */
    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_user_info);
        initToolbar(getResources().getString(R.string.personal_info));
        // LOG_LEVEL is a static field, so this raises HTTP logging for the whole process, not only
        // this screen.
        HttpUtil.LOG_LEVEL = HttpUtil.HttpLogLevel.DETAIL;
        // Must run after setContentView, because initView looks up views in the inflated layout.
        initView();
    }

    /**
     * Falls back to the bundled circle placeholder when the URL is null or empty, so the photo
     * view is never left without an image.
     */
    private void initPhoto(String photoUrll){
        if (!TextUtils.isEmpty(photoUrll)){
            ImageLoader.load(this, photoUrll, photo_image);

        }else{
            ImageLoader.load(this, R.drawable.photo_bg_circle, photo_image);
        }
    }


    @SuppressLint("ResourceAsColor")
    private void initView() {
        photo_image = (CircleImageView) findViewById(R.id.photo_image);
        user_name = (TextView) findViewById(R.id.user_name);
        user_email = (TextView) findViewById(R.id.user_email);
        signature_text = (TextView) findViewById(R.id.signature_text);
        phone_text = (TextView) findViewById(R.id.phone_text);
        email_text = (TextView) findViewById(R.id.email_text);
        change_password = (RelativeLayout) findViewById(R.id.change_password);
        layout01 = (RelativeLayout) findViewById(R.id.layout01);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        rl_email = (RelativeLayout) findViewById(R.id.rl_email);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        rl_signature = (RelativeLayout) findViewById(R.id.rl_signature);
        exit_btn = (Button) findViewById(R.id.exit_btn);
        exit_btn.setOnClickListener(this);
        rl_email.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        rl_signature.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        layout01.setOnClickListener(this);
        change_password.setOnClickListener(this);

        // The stored user is read once here; onResume repeats the same filling each time the
        // screen returns to the front.
        User user = SharedPreferenceUtil.getInstance().getUser();
        if(TextUtils.isEmpty(user.getUname())){
            user_name.setText("昵称未设置");
        }else{
            user_name.setText(user.getUname());
        }
        if(TextUtils.isEmpty(user.getEmail())){
            // The text is cleared as well, so that the hint becomes visible instead of any
            // leftover text.
            user_email.setHint("邮箱未设置");
            user_email.setText("");
        }else{
            user_email.setText(user.getEmail());
        }
        // The signature row shows the user name; its editor (ModifyUserNameActivity) receives the
        // name too.
        signature_text.setText(user.getUname());
        phone_text.setText(user.getPhone());
        email_text.setText(user.getEmail());
        initPhoto(user.getHeadimg());
    }


    @Override
    protected void onResume() {
        super.onResume();
        User user = SharedPreferenceUtil.getInstance().getUser();
        if(TextUtils.isEmpty(user.getUname())){
            user_name.setText("昵称未设置");
        }else{
            user_name.setText(user.getUname());
        }
        if(TextUtils.isEmpty(user.getEmail())){
            user_email.setHint("邮箱未设置");
            user_email.setText("");
        }else{
            user_email.setText(user.getEmail());
        }
        signature_text.setText(user.getUname());
        phone_text.setText(user.getPhone());
        initPhoto(user.getHeadimg());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout01: //修改头像
                Intent changePhoto = new Intent(this, ChangePhoto.class);
                // Every editor uses request code 100; onActivityResult tells the editors apart by
                // result code, not by request code.
                startActivityForResult(changePhoto, 100);
                break;
            case R.id.rl_signature: //修改用户名
                Intent signatureIntent = new Intent(this, ModifyUserNameActivity.class);
                // Passes the current CharSequence from the name label, which may be the
                // placeholder text when no name is set.
                signatureIntent.putExtra("uname", user_name.getText());
                startActivityForResult(signatureIntent, 100);
                break;
            case R.id.rl_phone: //修改手机
                Intent phoneIntent = new Intent(this, ChangeMobilePhoneActivity.class);
                startActivityForResult(phoneIntent, 100);
                break;
            case R.id.rl_email: //修改邮箱
                Intent emailIntent = new Intent(this, ChangeEmailActivity.class);
                emailIntent.putExtra("email", email_text.getText());
                startActivityForResult(emailIntent, 100);
                break;
            case R.id.change_password:  //修改密码
                Intent changePassword = new Intent(this, ChangePasswordActivity.class);
                // Started without a result, so a password change never updates this screen.
                startActivity(changePassword);
                break;
            case R.id.exit_btn:     //退出
                dialog=new AlertDialog.Builder(this);
                dialog.setTitle("提示");
                dialog.setMessage("确认退出？");
                dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Requests READ_PHONE_STATE at runtime. Only when it is granted is the
                        // device identified and the logout request sent; if it is denied, nothing
                        // happens and the user stays logged in.
                        new RxPermissions(PersonInfoActivity.this) .request(Manifest.permission.READ_PHONE_STATE)
                                .doOnNext(granted -> {
                                    if(granted) {
                                        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                                        String szImei = TelephonyMgr.getDeviceId();
                                        String version = TelephonyMgr.getDeviceSoftwareVersion();
                                        int phonetype = TelephonyMgr.getPhoneType();
                                        String subscriberId = TelephonyMgr.getSubscriberId();
                                        // Plain string concatenation: a null ID part becomes the
                                        // text "null", and the int phone type is appended as
                                        // digits, e.g. phone type 1 adds "1" between the version
                                        // and the subscriber ID.
                                        String device_message = szImei + version + phonetype + subscriberId;
                                        MbaParameters parameters = new MbaParameters();
                                        parameters.add("device_code", device_message);
                                        parameters.add("software_code", "DXKT");
                                        // The handler is passed in so that the task's reply can
                                        // reach handleMessage case 10 on the main thread.
                                        ExitTask exitTask = new ExitTask(getBaseContext(), handler);
                                        exitTask.execute(parameters);
                                    }
                } ).subscribe();
            }
        });
                // An empty listener; the dialog simply closes and nothing is sent.
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.create().show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes map to fields: 23 photo path, 20 signature row, 22 email, 24 phone, 25 name
        // label. They are checked independently, so one code updates one field.
        if(23==resultCode){
            // Kept in a field. A non-empty path is persisted to the stored user so that later
            // onResume calls show the new photo. An empty path only resets the view to the
            // placeholder.
            newpath = data.getExtras().getString("newpath");
            if(!TextUtils.isEmpty(newpath)) {
                User user = SharedPreferenceUtil.getInstance().getUser();
                user.setHeadimg(newpath);
                SharedPreferenceUtil.getInstance().setUser(user);
                ImageLoader.load(this, newpath, photo_image);
            }else{
                ImageLoader.load(this, R.drawable.photo_bg_circle, photo_image);
            }
        }
        if(20==resultCode){
            String result=data.getStringExtra("changename");
            signature_text.setText(result);
        }
        if(22==resultCode){
            String result=data.getStringExtra("email");
            email_text.setText(result);
        }
        if(24==resultCode){

            String phone=data.getStringExtra("phone");
            phone_text.setText(phone);
        }
        if(25==resultCode){
            String name = data.getStringExtra("name");
            user_name.setText(name);
        }
        // The super call comes after the local handling, so the base class sees the result once
        // the views are already updated.
        super.onActivityResult(requestCode, resultCode, data);
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home icon is handled here; other items keep the base class behaviour.
        boolean ret = true;
        switch (item.getItemId()) {
            // 点击返回图标事件
            case android.R.id.home:
                // The keyboard is hidden before finish so that it does not stay up over the
                // previous screen.
                closeSoftInput();
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Reads the name and email from the labels, not from the stored user. A bad email format stops
     * the request with a toast; otherwise ChangeEmailTask sends uid, email and uname.
     */
    public void saveChange() {     //将要保存的用户名，签名，邮箱传到服务器处理
        signature = this.signature_text.getText().toString();
        email = this.email_text.getText().toString();
        boolean isemail = isEmail(email);
        if (!isemail) {
            Toast.makeText(getBaseContext(), "请输入正确的邮箱格式", Toast.LENGTH_SHORT).show();
        } else {
            User user = SharedPreferenceUtil.getInstance().getUser();
            MbaParameters parameters = new MbaParameters();
            parameters.add("uid", user.getUidString());
            parameters.add("email", email);
            parameters.add("uname", signature);
            // The task receives the same name and email that handler case 5 later stores locally
            // on success.
            ChangeEmailTask changeEmailTask = new ChangeEmailTask(this, signature, email);
            changeEmailTask.execute(parameters);
        }
    }

    String newpath;

    /**
     * @param strEmail
     * @return 判断邮箱格式是否正确
     */
    public boolean isEmail(String strEmail) {
        // matches() tests the whole string. For "a.b@x-y.com": \w+ takes "a", the first group
        // ".b", then "@", "x", the next group "-y", and "\.\w+" ".com", so it is accepted. "a@b"
        // is rejected because at least one dot-suffix is required after the @.
        String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * binds to the main Looper and handleMessage may touch views.
     */
    Handler handler = new Handler(){
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Expects msg.obj to be a JSON string with "flag" and "msg". If the string can't
                // be parsed or a key is missing, JSONException only prints a stack trace.
                case 10:    //退出登录
                    String result2 = (String) msg.obj;
                    try {
                        JSONObject obj = new JSONObject(result2);
                        String flag = obj.getString("flag");
                        String backMsg = obj.getString("msg");
                        // Logout treats flag "1" as success, while the name/email save in case 5
                        // treats flag "0" as success.
                        if (flag.equals("1")) {
                            // 退出成功
                            SharedPreferenceUtil.getInstance().setUser(null);
                            RxBus.getDefault().post(new LoginStateEvent(false));
                            // As the logout in AppSetActivity: the user's fields and the cached
                            // bought courses are wiped and the app starts again from SplashActivity.
                            preferences.edit().putString("username", "").putString("uid", "").putString("token", "")
                                    .putString("nickname", "").putString("ctime", "").putString("phone", "")
                                    .putString("email", "").putString("location", "").putString("headimg", "")
                                    .putString("signature", "").putString("buied_allcourse_list", "").commit();
                            // Result code 200 tells any caller that the user logged out.
                            // MainActivity is closed through its static instance, and the app
                            // restarts from SplashActivity with a cleared session.
                            Intent data=new Intent();
                            setResult(200, data);
                            finish();
                            if (MainActivity.instance != null) {
                                MainActivity.instance.finish();
                            }
                            startActivity(new Intent(PersonInfoActivity.this, SplashActivity.class));

                        } else {
                            // 退出失败，显示错误信息
                            Toast.makeText(getBaseContext(), backMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 5: //修改学习邮箱或签名
                    String result = (String) msg.obj;
                    try {
                        JSONObject obj = new JSONObject(result);
                        String change_msg = obj.getString("msg");
                        // On success, the signature and email fields captured by saveChange are
                        // written into the stored user, so they match what the server accepted.
                        if (obj.getString("flag").equals("0")) {
                            // 修改成功
                            User user = SharedPreferenceUtil.getInstance().getUser();
                            user.setUname(signature);
                            user.setEmail(email);
                            SharedPreferenceUtil.getInstance().setUser(user);
                            Toast.makeText(getBaseContext(), change_msg, Toast.LENGTH_SHORT).show();
                            // Result code 10 with a fixed extra tells the caller that profile data
                            // changed.
                            Intent data=new Intent();
                            data.putExtra("123","123");
                            setResult(10, data);
                            PersonInfoActivity.this.finish();
                        } else {
                            // 失败
                            Toast.makeText(getBaseContext(), change_msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };
    /**
     * 关闭软键盘
     */
    private void closeSoftInput() {
        // peekDecorView returns null when the window has no decor view yet; in that case there is
        // no window token and nothing is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
