/*
 * Fetches course detail data with a GET in the background and forwards a non-empty raw reply to
 * the caller's handler under the bought-course message code; nothing is parsed here.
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
 * 获取已购课程详情（课程信息、章节与课时），参数 vid、uid、token；应答原文以 msg 1 发给调用方
 */
public class CourseBuiedInfoTask extends AsyncTask<MbaParameters, Integer, String> {
    private Context context;
    private Handler handler;

    public CourseBuiedInfoTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected String doInBackground(MbaParameters... params) {
        // 已购课程的完整章节取旧接口"课程详情地址"中的 get_video_view_all
        String url = com.renraro.cuplmba.utils.Constants.course_detailURL02;

        String json = "";
        try {
            // A failed request is logged and leaves an empty reply, which the post step then drops
            // silently.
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
            Message msg = handler.obtainMessage(Constants.TASK_BOUGHT_COURSE_DATA_RECEIVED, result);
            handler.sendMessage(msg);
        }
    }
}
