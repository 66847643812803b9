/*
 * Fetches price data with a GET in the background and forwards the raw reply to the handler under
 * the course-price message code when it is not empty.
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
 * 获取课程价格（data.t_price 等），参数 vid、uid；应答原文以 msg 3 发给调用方
 */
public class CoursePriceTask extends AsyncTask<MbaParameters, Integer, String> {
    private Context context;
    private Handler handler;

    public CoursePriceTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected String doInBackground(MbaParameters... params) {
        String url = Constants.BASE_URL + "port/video/get_video_price";

        String json = "";
        try {
            // Only params[0] is used, so at least one parameter set is required; an MbaException
            // is logged and yields an empty reply.
            json = HttpRequest.openUrl(context, url, "GET", params[0]);
        } catch (MbaException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A failed request therefore produces no message at all, rather than an error message.
        if (!TextUtils.isEmpty(result)) {
            Message msg = handler.obtainMessage(Constants.TASK_COURSE_PRICE_DATA_RECEIVED, result);
            handler.sendMessage(msg);
        }
    }
}
