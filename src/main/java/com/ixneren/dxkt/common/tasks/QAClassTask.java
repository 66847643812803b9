/*
 * Fetches questions and answers with a GET in the background and forwards a non-empty raw reply to
 * the handler.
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
 * 获取一节课的课堂答疑（问题及其回答），参数 section_id、type；结果以 msg 0 发给调用方
 */
public class QAClassTask extends AsyncTask<MbaParameters, Integer, String> {
    private Context context;
    private Handler handler;

    public QAClassTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected String doInBackground(MbaParameters... params) {
        String qaurl = Constants.BASE_URL + "port/question/get_question_list";

        String qajson = "";
        try {
            // Only params[0] is used; a logged MbaException leaves the reply empty.
            qajson = HttpRequest.openUrl(context, qaurl, "GET", params[0]);
        } catch (MbaException e) {
            e.printStackTrace();
        }
        return qajson;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Empty replies are dropped without notice, while malformed JSON still passes through to
        // the handler.
        if (!TextUtils.isEmpty(result)) {
            Message msg = handler.obtainMessage(0, result);
            handler.sendMessage(msg);
        }
    }
}
