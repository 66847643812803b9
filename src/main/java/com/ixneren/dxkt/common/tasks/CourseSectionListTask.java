/*
 * Loads chapter and section data with a GET in the background and sends a non-empty raw reply to
 * the handler under the section-data message code.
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
 * 获取课程的章节目录，参数 vid、uid；应答原文以 msg 5 发给调用方
 */
public class CourseSectionListTask extends AsyncTask<MbaParameters, Integer, String> {
    private Context context;
    private Handler handler;

    public CourseSectionListTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected String doInBackground(MbaParameters... params) {
        // 与IxnerenApi.getVideoChapterAndSections同一路径
        String url = Constants.BASE_URL + "port/video2/get_video_zhanglist";

        String json = "";
        try {
            // A request failure is logged and turns into the empty string, which the next step
            // treats as no reply.
            json = HttpRequest.openUrl(context, url, "GET", params[0]);
        } catch (MbaException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Parsing is left to the handler and only emptiness is checked here, so malformed JSON is
        // still delivered.
        if (!TextUtils.isEmpty(result)) {
            Message msg = handler.obtainMessage(Constants.TASK_COURSE_SECTION_DATA_RECEIVED, result);
            handler.sendMessage(msg);
        }
    }
}
