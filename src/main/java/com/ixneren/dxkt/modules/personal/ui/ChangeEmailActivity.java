/*
 * Edits the user's email. The field is prefilled from the "email" extra, and the confirm button
 * hides the keyboard, checks the text against an email pattern and runs ChangeEmailTask with uid
 * and email. The task reports back through handler, which on flag "1" saves the email into the
 * stored User, returns it with result code 22 and closes. The back key also returns code 22,
 * carrying the email the screen was opened with.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixneren.dxkt.base.BaseActivity;
import com.ixneren.dxkt.common.tasks.ChangeEmailTask;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.ixneren.dxkt.modules.personal.domain.User;
import com.example.doxue.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定邮箱界面
 */
public class ChangeEmailActivity extends BaseActivity {

    AlertDialog.Builder dialog;
    /**
     * Kept so the task can be given the activity from inside the click listener.
     */
    private ChangeEmailActivity instance;

    private RelativeLayout sure_btn;
    private EditText et_useremail;
    private String email;
    private int  uid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.version_activity_edit_useremail);
        instance= this;
        String femail=getIntent().getStringExtra("email");
        uid = SharedPreferenceUtil.getInstance().getUser().getUid();
        et_useremail=(EditText) findViewById(R.id.et_useremail);
        et_useremail.setText(femail);
        sure_btn=(RelativeLayout) findViewById(R.id.sure_btn);
        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email=et_useremail.getText().toString();
                //点击确定按钮后，隐藏软键盘
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
                }
                // An empty string fails the pattern, because it needs at least one word character,
                // so empty input gets the format toast.
                boolean isemail = isEmail(email);
                if (!isemail) {
                    Toast.makeText(getBaseContext(), "请输入正确的邮箱格式", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(email)) {
                        Toast.makeText(getBaseContext(), "邮箱输入不能为空", Toast.LENGTH_SHORT).show();
                    }
                    MbaParameters parameters = new MbaParameters();
                    parameters.add("uid",uid+"");
                    parameters.add("email", email);
                    ChangeEmailTask changeEmailTask = new ChangeEmailTask(instance, handler);
                    changeEmailTask.execute(parameters);

                }
            }
        });
    }

    /**
     * The field initializer runs on the main thread, so handleMessage runs there and can touch the
     * UI. Message what 0 carries the task's JSON string in obj.
     */
    private Handler handler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String result = (String) msg.obj;
                    JSONObject obj;
                    try {
                        obj = new JSONObject(result);
                        String change_msg=obj.getString("msg");
                        // Only flag "1" saves and finishes; the server's msg toast is shown either
                        // way. A response missing either key throws JSONException, which is only
                        // logged.
                        if (obj.getString("flag").equals("1")){
                            User user = SharedPreferenceUtil.getInstance().getUser();
                            // email holds the value read at click time, which is the one that was
                            // sent.
                            user.setEmail(email);
                            SharedPreferenceUtil.getInstance().setUser(user);
                            Intent data = new Intent();
                            data.putExtra("email",email);
                            setResult(22, data);
                            ChangeEmailActivity.this.finish();
                        }
                        Toast.makeText(ChangeEmailActivity.this.getBaseContext(), change_msg, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    public boolean isEmail(String strEmail) {
        String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    //监听返回按钮
    public void goBack(View v) {
        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent data = new Intent();
            // 资料页按 22 读 "email"，返回时交回原来的邮箱
            data.putExtra("email", getIntent().getStringExtra("email"));
            setResult(22, data);
            finish();
        }
        // Returning false reports the event as not handled; for the back key the activity is
        // already finishing.
        return false;
    }
}
