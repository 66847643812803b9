/*
 * Posts a question form on a background thread while a progress dialog is shown, then passes a
 * non-empty reply to the caller's handler as message 1. onPreExecute shows the dialog on the main
 * thread. doInBackground sends params[0] to the URL from commitUrl(). onPostExecute dismisses the
 * dialog before delivering the reply. A subclass changes only commitUrl() to reuse this flow for
 * another endpoint.
 */
package com.ixneren.dxkt.common.tasks;

import android.app.ProgressDialog;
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
 * 提交课堂提问，参数 section_id、type、content、uid、qst_source；结果以 msg 1 发给调用方
 */
public class QACommitTask extends AsyncTask<MbaParameters, Integer, String> {
    private Context context;
    private Handler handler;
    private ProgressDialog mDialog;

    public QACommitTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mDialog == null) {
            mDialog = new ProgressDialog(context);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("正在提交...");
        }
        mDialog.show();
    }

    @Override
    protected String doInBackground(MbaParameters... params) {
        String commiturl = commitUrl();

        String commitjson = "";
        try {
            // Only the first parameter set is sent; a request failure is logged and leaves the
            // result empty.
            commitjson = HttpRequest.openUrl(context, commiturl, "POST", params[0]);
        } catch (MbaException e) {
            e.printStackTrace();
        }
        return commitjson;
    }

    /**
     * 提问的提交地址
     */
    protected String commitUrl() {
        return Constants.BASE_URL + "port/question/add_question";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        mDialog.dismiss();
        // An empty result, from a failure or an empty body, sends no message, so the caller then
        // gets no reply at all.
        if (!TextUtils.isEmpty(result)) {
            Message msg = handler.obtainMessage(1, result);
            handler.sendMessage(msg);
        }
    }
}
