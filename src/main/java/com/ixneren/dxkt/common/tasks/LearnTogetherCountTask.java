/*
 * Fetches a count with a GET in the background and sends a non-empty raw reply to the handler as
 * message 3.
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
 * 获取一门课程的共同学习人数（参数kid）。
 * 结果以what为3的消息发回，obj是服务器返回的原始JSON：{flag, data:{count}}。
 */
public class LearnTogetherCountTask extends AsyncTask<MbaParameters, Integer, String> {
    private Context context;
    private Handler handler;

    public LearnTogetherCountTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected String doInBackground(MbaParameters... params) {
        String counturl = Constants.BASE_URL + "port/video/get_learn_together_count";

        String countjson = "";
        try {
            // Only params[0] is used; a logged MbaException leaves the reply as the empty string.
            countjson = HttpRequest.openUrl(context, counturl, "GET", params[0]);
        } catch (MbaException e) {
            e.printStackTrace();
        }
        return countjson;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (!TextUtils.isEmpty(result)) {
            // Message 3 differs from the list task's message 1, so the two replies can be told
            // apart when both report to one handler.
            Message msg = handler.obtainMessage(3, result);
            handler.sendMessage(msg);
        }
    }
}
