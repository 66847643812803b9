/*
 * Submits a course comment as a POST while a modal progress dialog is shown, then hands a
 * non-empty raw reply to the handler. The dialog is created and shown before the request and
 * dismissed when the task finishes, whether or not a reply came back.
 */
package com.ixneren.dxkt.common.tasks;

import android.app.ProgressDialog;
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
 * 提交课程评价（参数kid、uid、comment、score）。
 * 结果以what为1的消息发回，obj是服务器返回的原始JSON。
 */
public class DiscussCommitTask extends AsyncTask<MbaParameters, Integer, String> {
    private Context        context;
    private Handler        handler;
    private ProgressDialog mDialog;

    public DiscussCommitTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is built lazily from the task's context, which must be able to host a dialog;
        // tapping outside it does not close it.
        if (mDialog == null) {
            mDialog = new ProgressDialog(context);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("正在提交...");
        }
        mDialog.show();
    }

    @Override
    protected String doInBackground(MbaParameters... params) {
        // 课程评论提交地址
        String discussurl = Constants.commit_my_commentURL;

        String discussjson = "";
        try {
            // Only params[0] is sent; an MbaException is logged and leaves an empty reply.
            discussjson = HttpRequest.openUrl(context, discussurl, "POST", params[0]);
        } catch (MbaException e) {
            e.printStackTrace();
        }
        return discussjson;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The dialog is dismissed before the emptiness check, so a failed request still clears it.
        mDialog.dismiss();
        if (!TextUtils.isEmpty(result)) {
            Message msg = handler.obtainMessage(1, result);
            handler.sendMessage(msg);
        }
    }
}
