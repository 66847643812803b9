/*
 * GETs port/video/get_sync_data with the caller's parameters encoded into the query string, and
 * forwards a non-empty raw reply as message 1. A failed request is only logged, so the caller then
 * receives nothing.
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
 * 获取一节课的同步资料（参数jid）。
 * 结果以what为1的消息发回，obj是服务器返回的原始JSON。
 */
public class SyncDataTask extends AsyncTask<MbaParameters, Integer, String> {
    private Context context;
    private Handler handler;

    public SyncDataTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected String doInBackground(MbaParameters... params) {
        String syncurl = Constants.BASE_URL + "port/video/get_sync_data";

        String syncjson = "";
        try {
            // With GET, HttpRequest appends the parameters to the URL, e.g. jid=12 turns the
            // request into ...get_sync_data?jid=12.
            syncjson = HttpRequest.openUrl(context, syncurl, "GET", params[0]);
        } catch (MbaException e) {
            e.printStackTrace();
        }
        return syncjson;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // An empty result means a failure or an empty body; both are dropped.
        if (!TextUtils.isEmpty(result)) {
            Message msg = handler.obtainMessage(1, result);
            handler.sendMessage(msg);
        }
    }
}
