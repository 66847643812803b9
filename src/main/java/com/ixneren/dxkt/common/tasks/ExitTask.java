/*
 * Sends a logout request as a POST in the background and hands the raw reply to the handler as
 * message 10, leaving any parsing to the caller.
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
 * 退出登录（device_code, software_code），应答 {flag, msg} 以 what=10 交给调用者
 */
public class ExitTask extends AsyncTask<MbaParameters, Integer, String> {

    private Context context;
    private Handler handler;

    public ExitTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected String doInBackground(MbaParameters... params) {
        String exiturl = Constants.BASE_URL + "port/passport/logout";

        String exitjson = "";
        try {
            // Only params[0] is sent; on an MbaException the reply stays empty.
            exitjson = HttpRequest.openUrl(context, exiturl, "POST", params[0]);
        } catch (MbaException e) {
            e.printStackTrace();
        }
        return exitjson;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // An empty reply sends no message, so the handler is never told when the logout request
        // fails.
        if (!TextUtils.isEmpty(result)) {
            Message msg = handler.obtainMessage(10, result);
            handler.sendMessage(msg);
        }
    }
}
