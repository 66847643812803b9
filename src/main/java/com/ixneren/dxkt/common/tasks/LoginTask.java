/*
 * Logs in with a POST while a modal progress dialog is shown, then checks the reply itself. A
 * reply whose flag reads as 1 reaches the handler as message 0. An empty reply shows a network
 * error toast, a failed login shows the server's message, and a reply that is not JSON is only
 * logged.
 */
package com.ixneren.dxkt.common.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.component.HttpRequest;
import com.renraro.cuplmba.utils.Constants;
import com.renraro.version.exception.MbaException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用账号密码登录（注册成功后自动登录）。
 * 登录成功（flag为1）时发送what为0的消息，obj是服务器返回的原始JSON；失败时提示服务器的msg。
 */
public class LoginTask extends AsyncTask<MbaParameters, Integer, String> {
    private Context        context;
    private Handler        handler;
    private ProgressDialog mDialog;

    public LoginTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is created on first use from the task's context, which must be able to show a
        // dialog.
        if (mDialog == null) {
            mDialog = new ProgressDialog(context);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("正在登录...");
        }
        mDialog.show();
    }

    @Override
    protected String doInBackground(MbaParameters... params) {
        // 登录地址，与IxnerenApi.login的路径port/passport/login相同
        String loginurl = Constants.mainURL;

        String loginjson = "";
        try {
            loginjson = HttpRequest.openUrl(context, loginurl, "POST", params[0]);
        } catch (MbaException e) {
            e.printStackTrace();
        }
        return loginjson;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The dialog is dismissed first, so every outcome below closes it, including the early
        // return.
        mDialog.dismiss();
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(context, "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optInt reads both 1 and "1" as 1; a missing or non-numeric flag gives 0 and leads to
            // the failure toast.
            if (jsonObject.optInt("flag") == 1) {
                Message msg = handler.obtainMessage(0, result);
                handler.sendMessage(msg);
            } else {
                // optString gives an empty string when msg is absent, so the toast may be blank.
                Toast.makeText(context, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
