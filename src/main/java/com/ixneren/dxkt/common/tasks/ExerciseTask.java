/*
 * Async task that sends a section id to the server to fetch in-class exercises, with a blocking
 * progress dialog while it runs. onPreExecute shows the dialog on the UI thread. doInBackground
 * builds the URL from the section_id parameter and makes the POST call. onPostExecute dismisses
 * the dialog and passes any non-empty response to the handler as message 1.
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

public class ExerciseTask extends AsyncTask<MbaParameters, Integer, String> {
    private Context                context;
    private Handler                handler;
    private ProgressDialog mDialog;

    public ExerciseTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is built once and reused on later runs, and touches outside it do not dismiss
        // it.
        if (mDialog == null) {
            mDialog = new ProgressDialog(context);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("正在加载...");

        }
        mDialog.show();
    }

    @Override
    protected String doInBackground(MbaParameters... params) {
        // Only the first parameter set is used: its section_id is appended to the path, and the
        // same set is also passed to openUrl.
        String posturl = Constants.BASE_URL + "/port/video/get_in_class_exercise/" + params[0]
                .getValue("section_id");

        System.out.println("获取的posturl" + posturl);

        // This stays empty when the request throws, which onPostExecute treats as no result.
        String postjson = "";
        try {
            postjson = HttpRequest.openUrl(context, posturl, "POST", params[0]);
            System.out.println("获取的postjson" + postjson);
        } catch (MbaException e) {
            e.printStackTrace();
        }
        return postjson;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        mDialog.dismiss();
        // An empty result sends nothing, so the handler hears only about responses with content.
        if (!TextUtils.isEmpty(result)) {
            Message msg = handler.obtainMessage(1, result);
            handler.sendMessage(msg);
        }

    }
}
