/*
 * Fetches a page of notes with a GET in the background and forwards a non-empty raw reply to the
 * handler as message 1.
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
 * 获取一节课的笔记列表（参数uid、kid、zid、jid、page_index、page_size）。
 * 结果以what为1的消息发回，obj是服务器返回的原始JSON。
 */
public class NoteObtainTask extends AsyncTask<MbaParameters, Integer, String> {
    private Context context;
    private Handler handler;

    public NoteObtainTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected String doInBackground(MbaParameters... params) {
        String noteurl = Constants.BASE_URL + "port/video/get_note_list";

        String notejson = "";
        try {
            // Only the first parameter set is sent, and it carries the ids and paging; an
            // MbaException leaves the reply empty.
            notejson = HttpRequest.openUrl(context, noteurl, "GET", params[0]);
        } catch (MbaException e) {
            e.printStackTrace();
        }
        return notejson;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (!TextUtils.isEmpty(result)) {
            // An empty reply sends nothing, so the handler receives no signal when the request
            // fails.
            Message msg = handler.obtainMessage(1, result);
            handler.sendMessage(msg);
        }
    }
}
