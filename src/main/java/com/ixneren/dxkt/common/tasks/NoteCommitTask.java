/*
 * Async task that submits a new video note, with a progress dialog shown from the start until the
 * result arrives. doInBackground passes the first parameter set to the add_new_note endpoint
 * through openUrl with the GET method. onPostExecute dismisses the dialog and delivers a non-empty
 * response to the handler as message 1.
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

public class NoteCommitTask extends AsyncTask<MbaParameters, Integer, String> {

    private Context            context;
    private Handler            handler;
    private ProgressDialog mDialog;

    public NoteCommitTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is built once per task, and touches outside it do not close it.
        if (mDialog == null) {
            mDialog = new ProgressDialog(context);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("正在加载...");

        }
        mDialog.show();
    }

    @Override
    protected String doInBackground(MbaParameters... params) {

        // BASE_URL already ends in a slash, so the path is appended without one.
        String noteposturl = Constants.BASE_URL + "port/video/add_new_note";

        // This stays empty when openUrl throws, which onPostExecute treats as no result.
        String noteurljson = "";
        try {
            noteurljson = HttpRequest.openUrl(context, noteposturl, "GET", params[0]);

        } catch (MbaException e) {
            e.printStackTrace();
        }
        return noteurljson;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        mDialog.dismiss();
        // An empty response leaves the handler unnotified.
        if (!TextUtils.isEmpty(result)) {
            Message msg = handler.obtainMessage(1, result);
            handler.sendMessage(msg);
        }
    }
}
