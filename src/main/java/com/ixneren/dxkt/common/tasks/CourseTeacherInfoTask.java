/*
 * Fetches teacher data for a course with a GET in the background and passes the raw reply to the
 * handler as message 2 when it is not empty.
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
 * 获取课程的主讲老师列表（data[]），参数 vid、kid；应答原文以 msg 2 发给调用方
 */
public class CourseTeacherInfoTask extends AsyncTask<MbaParameters, Integer, String> {
    private Context context;
    private Handler handler;

    public CourseTeacherInfoTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected String doInBackground(MbaParameters... params) {
        String url = Constants.BASE_URL + "port/video/get_video_teacher";

        String json = "";
        try {
            // Only the first parameter set is sent; an MbaException is logged and the reply stays
            // empty.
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
            // This literal 2 is not one of the named constants the sibling tasks use, so the
            // handler must expect this exact value.
            Message msg = handler.obtainMessage(2, result);
            handler.sendMessage(msg);
        }
    }
}
