/*
 * Asks the server with a GET whether an item is a favorite and posts the raw reply to the handler
 * under a message code fixed at construction. The public constructor uses the favorite-data code,
 * and subclasses pass their own, so one request can serve several screens.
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
 * 查询课程是否已收藏（data.is_favorite），参数 uid、item_type、item_id；应答原文以 msg 20 发给调用方
 */
public class CourseIsCollectionTask extends AsyncTask<MbaParameters, Integer, String> {
    private Context context;
    private Handler handler;
    /**
     * Message code for the reply; it stays the same for the task's whole life.
     */
    private int what;

    public CourseIsCollectionTask(Context context, Handler handler) {
        this(context, handler, Constants.TASK_FAVORITE_ITEM_DATA_RECEIVED);
    }

    /** 同一查询，应答原文以给定的 msg 发给调用方 */
    protected CourseIsCollectionTask(Context context, Handler handler, int what) {
        this.context = context;
        this.handler = handler;
        this.what = what;
    }

    @Override
    protected String doInBackground(MbaParameters... params) {
        String url = Constants.BASE_URL + "port/video/is_favorite";

        String json = "";
        try {
            // Only params[0] is used, so at least one parameter set is required; an MbaException
            // is logged and the reply stays empty.
            json = HttpRequest.openUrl(context, url, "GET", params[0]);
        } catch (MbaException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Empty replies, including the one a caught MbaException leaves, send nothing.
        if (!TextUtils.isEmpty(result)) {
            Message msg = handler.obtainMessage(what, result);
            handler.sendMessage(msg);
        }
    }
}
