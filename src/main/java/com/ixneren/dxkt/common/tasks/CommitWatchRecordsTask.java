/*
 * Posts watch records in the background and only logs the reply, so no screen is updated and the
 * result reaches no caller.
 */
package com.ixneren.dxkt.common.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.component.HttpRequest;
import com.renraro.version.exception.MbaException;

/**
 * 提交观看记录，参数 uid、app_platform、records（学习记录JSON的Base64）；
 * 在页面关闭时发出，调用方传入Application，应答只记日志
 */
public class CommitWatchRecordsTask extends AsyncTask<MbaParameters, Integer, String> {
    private Context context;

    public CommitWatchRecordsTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(MbaParameters... params) {
        String url = Constants.BASE_URL + "port/video/add_watch_records";

        String json = "";
        try {
            // Only params[0] is sent; an MbaException is logged and leaves an empty reply.
            json = HttpRequest.openUrl(context, url, "POST", params[0]);
        } catch (MbaException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Prefixing with "" makes a null reply log as the text "null" rather than fail; an empty
        // reply logs as an empty line.
        Log.d("CommitWatchRecordsTask", "" + result);
    }
}
