/*
 * Sends a password change as a POST in the background and hands the server's raw reply to the
 * caller's handler as message 0, leaving all parsing to the caller.
 */
package com.ixneren.dxkt.common.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.component.HttpRequest;
import com.renraro.version.exception.MbaException;

/**
 * 修改密码（oldpassword, newpassword, uid），应答 {flag, msg} 以 what=0 交给调用者
 */
public class ChangePasswordTask extends AsyncTask<MbaParameters, Integer, String> {

    private Context context;
    private Handler handler;

    public ChangePasswordTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected String doInBackground(MbaParameters... params) {
        String passwordurl = Constants.BASE_URL + "port/ucenter/set_password";

        String passwordjson = "";
        try {
            // Only the first parameter set is sent; an MbaException is logged and turns into an
            // empty reply.
            passwordjson = HttpRequest.openUrl(context, passwordurl, "POST", params[0]);
        } catch (MbaException e) {
            e.printStackTrace();
        }
        return passwordjson;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The handler is required, because any non-empty reply is delivered through it; empty
        // replies are dropped, so the caller hears nothing on failure.
        if (!TextUtils.isEmpty(result)) {
            Message msg = handler.obtainMessage(0, result);
            handler.sendMessage(msg);
        }
    }
}
