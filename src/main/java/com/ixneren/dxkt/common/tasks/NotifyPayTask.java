/*
 * Posts a payment notice in the background and only logs the reply; there is no handler, so
 * callers get no result.
 */
package com.ixneren.dxkt.common.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.component.HttpRequest;
import com.renraro.cuplmba.utils.Constants;
import com.renraro.version.exception.MbaException;

/**
 * 微信支付成功后通知服务器订单已支付（参数 id、uid、pay_type）
 */
public class NotifyPayTask extends AsyncTask<MbaParameters, Integer, String> {
    private static final String TAG = "NotifyPayTask";
    private Context context;

    public NotifyPayTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(MbaParameters... params) {
        // 地址取自 Constants.order_channelURL（支付成功回调地址，含支付宝、微信）
        String notifyurl = Constants.order_channelURL;

        String notifyjson = "";
        try {
            // Only params[0] is sent; on an MbaException the stack trace is printed and an empty
            // reply is logged.
            notifyjson = HttpRequest.openUrl(context, notifyurl, "POST", params[0]);
        } catch (MbaException e) {
            e.printStackTrace();
        }
        return notifyjson;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // 调用方在发起通知后即关闭界面，结果只记录日志
        Log.d(TAG, "" + result);
    }
}
