/*
 * Lets the signed-in user change their password. The submit click reads the three fields and shows
 * a dialog for empty or mismatched input. Otherwise it hands the old password, the new password
 * and the user's uid to ChangePasswordTask along with the handler. The task reports back through
 * that handler, which shows the server's msg text as a toast and closes the screen only when the
 * reply's flag is 1. The uid is read once in onCreate, before the button can be pressed.
 */
package com.ixneren.dxkt.modules.personal.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixneren.dxkt.common.tasks.ChangePasswordTask;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.example.doxue.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改密码
 */

public class ChangePasswordActivity extends AppCompatActivity{
    private EditText old_pswd;//原密码
    private EditText new_pswd;//新密码
    private EditText conform_pswd;//确认密码
    private RelativeLayout image_btn;//提交按钮

    /**
     * Set in onCreate and passed to ChangePasswordTask as its context; it refers to the same
     * object as ChangePasswordActivity.this.
     */
    private ChangePasswordActivity instance;
    private String uid;
    /**
     * Refilled from the edit texts on every submit click, so they hold the last values the user
     * tried.
     */
    private String oldPassword,newPassword,confirmPassword;//editext的text

    public LinearLayout menu_left;//返回

    //没输入完点击跳出提示内容
    AlertDialog.Builder dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because the findViewById calls there need these
        // views to exist.
        setContentView(R.layout.version_activity_change_pswd);
        getSharedPreferences("DOUXUE",Context.MODE_PRIVATE);
        // Taken once at creation, so a later change of user is not picked up by this screen.
        uid=SharedPreferenceUtil.getInstance().getUser().getUidString();
        instance=this;
        initView();//编辑框初始化
    }

    private void initView() {
        old_pswd= (EditText) findViewById(R.id.old_pswd);
        new_pswd= (EditText) findViewById(R.id.new_pswd);
        conform_pswd= (EditText) findViewById(R.id.conform_pswd);
        //确定按钮
        image_btn= (RelativeLayout) findViewById(R.id.image_btn);
        //左右菜单
        menu_left = (LinearLayout) findViewById(R.id.menu_left);
        menu_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordActivity.this.finish();
            }
        });//finish返回

        //改变密码
        image_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oldPassword=old_pswd.getText().toString();
                newPassword=new_pswd.getText().toString();
                confirmPassword=conform_pswd.getText().toString();
                // Empty input is checked before the match check, so three blank fields show the
                // empty-input dialog rather than the mismatch one.
                if(TextUtils.isEmpty(oldPassword)||TextUtils.isEmpty(newPassword)||TextUtils.isEmpty(confirmPassword)){
                    dialog=new AlertDialog.Builder(ChangePasswordActivity.this);
                    dialog.setTitle("提示");
                    dialog.setMessage("输入不能为空！");
                    // The listener does nothing, so the button just closes the dialog and leaves
                    // the typed text in place.
                    dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {

                        }
                    });
                    dialog.create().show();
                }else {
                    // Example: new "abc" and confirm "abd" stop here and no request is sent; equal
                    // strings fall through to the task.
                    if (!newPassword.equals(confirmPassword)){
                        dialog=new AlertDialog.Builder(ChangePasswordActivity.this);
                        dialog.setTitle("提示");
                        dialog.setMessage("新密码不一致！");
                        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {

                            }
                        });
                        dialog.create().show();
                    }else {
                        MbaParameters parameters = new MbaParameters();
                        parameters.add("oldpassword", oldPassword);
                        parameters.add("newpassword", newPassword);
                        parameters.add("uid", uid);
                        // Passing the handler lets the task send its result back to this
                        // activity's main thread.
                        ChangePasswordTask changePasswordTask = new ChangePasswordTask(instance, handler);
                        changePasswordTask.execute(parameters);
                    }
                }
            }
        });
    }

    //返回按钮
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //handler接收子线程数据
    private Handler handler = new Handler() {
        // The handler is created as a field while the activity is constructed on the main thread,
        // so it uses the main looper and this method can touch views and call finish.
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 0 is handled, and obj must then be the raw JSON reply string; other
            // codes are ignored.
            switch (msg.what) {
                case 0:
                    String result = (String) msg.obj;
                    JSONObject obj;
                    try {
                        obj = new JSONObject(result);
                        Log.i("qch", result);
                        // If msg is missing, getString throws and no toast appears; if only flag
                        // is missing, the toast shows but the screen stays open.
                        String change_msg = obj.getString("msg");
                        Toast.makeText(getBaseContext(), change_msg, Toast.LENGTH_SHORT).show();
                        // Any flag other than 1 keeps the screen open so the user can correct the
                        // input and try again.
                        if (obj.getInt("flag") == 1){
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
