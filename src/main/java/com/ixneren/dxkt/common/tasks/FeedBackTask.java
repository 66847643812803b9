/*
 * Posts feedback in the background and passes a non-empty raw reply to the handler as message 0,
 * leaving parsing to the caller.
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
 * 提交意见反馈（uid, email, phone, txt），应答 {flag, msg} 以 what=0 交给调用者
 */
public class FeedBackTask extends AsyncTask<MbaParameters, Integer, String> {

    private Context context;
    private Handler handler;

    public FeedBackTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected String doInBackground(MbaParameters... params) {
        // This address comes from the other Constants class, not from the one that provides
        // BASE_URL.
        String feedbackurl = Constants.feedbackURL;

        String feedbackjson = "";
        try {
            feedbackjson = HttpRequest.openUrl(context, feedbackurl, "POST", params[0]);
        } catch (MbaException e) {
            e.printStackTrace();
        }
        return feedbackjson;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A failed request leaves the reply empty and nothing is sent, so the handler receives
        // only replies the server actually returned.
        if (!TextUtils.isEmpty(result)) {
            Message msg = handler.obtainMessage(0, result);
            handler.sendMessage(msg);
        }
    }
}
