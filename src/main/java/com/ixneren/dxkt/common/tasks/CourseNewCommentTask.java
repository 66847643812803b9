/*
 * Loads a page of comments with a GET in the background and passes a non-empty raw reply to the
 * handler as message 4; the caller's parameters set the paging.
 */
package com.ixneren.dxkt.common.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.component.HttpRequest;
import com.renraro.cuplmba.utils.Constants;
import com.renraro.version.exception.MbaException;

/**
 * 获取课程评论的一页（data[]），参数 kid、page_size、page_index；应答原文以 msg 4 发给调用方
 */
public class CourseNewCommentTask extends AsyncTask<MbaParameters, Integer, String> {
    private Context context;
    private Handler handler;

    public CourseNewCommentTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected String doInBackground(MbaParameters... params) {
        // 取旧接口"课程评论列表地址"
        String url = Constants.course_commentURL;

        String json = "";
        try {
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
            // The literal 4 is the code the receiving handler must switch on; an empty reply sends
            // nothing.
            Message msg = handler.obtainMessage(4, result);
            handler.sendMessage(msg);
        }
    }
}
