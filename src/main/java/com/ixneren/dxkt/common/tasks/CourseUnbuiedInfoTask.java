/*
 * Fetches course detail data with a GET in the background and posts a non-empty raw reply under
 * the unbought-course message code.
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
 * 获取课程详情（未购买时也可看的介绍、标签、最近学习的小节），参数 vid、uid、item_type、item_id；应答原文以 msg 2 发给调用方
 */
public class CourseUnbuiedInfoTask extends AsyncTask<MbaParameters, Integer, String> {
    private Context context;
    private Handler handler;

    public CourseUnbuiedInfoTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected String doInBackground(MbaParameters... params) {
        // 取"直播和点播课程详情接口"
        String url = Constants.VIDEO_DETAIL;

        String json = "";
        try {
            // A caught MbaException leaves the reply empty, and the post step then sends nothing.
            json = HttpRequest.openUrl(context, url, "GET", params[0]);
        } catch (MbaException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (!TextUtils.isEmpty(result)) {
            // Only emptiness is checked; any JSON errors are left to the handler.
            Message msg = handler.obtainMessage(Constants.TASK_UNBOUGHT_COURSE_DATA_RECEIVED, result);
            handler.sendMessage(msg);
        }
    }
}
