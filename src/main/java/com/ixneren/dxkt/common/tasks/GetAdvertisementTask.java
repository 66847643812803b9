/*
 * Async task that fetches advertisement data with a GET request and caches it. The network call
 * runs in doInBackground. Back on the UI thread, onPostExecute writes the raw response into the
 * "DOUXUE" preferences under advertisement1 and forwards it to the handler as message 3.
 */
package com.ixneren.dxkt.common.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.component.HttpRequest;
import com.renraro.version.exception.MbaException;

public class GetAdvertisementTask extends AsyncTask<MbaParameters, Integer, String> {
    private Context context;
    private Handler handler;
    private int     type;

    public GetAdvertisementTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(MbaParameters... params) {
        String adurl = Constants.BASE_URL + "/port/ad/get_ad2";

        // This is left empty if the request throws, and that empty string is still stored and sent
        // on.
        String adjson = "";
        try {
            adjson = HttpRequest.openUrl(context, adurl, "GET", params[0]);
        } catch (MbaException e) {
            e.printStackTrace();
        }
        return adjson;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.i("qch", result);
        SharedPreferences preferences = context.getSharedPreferences("DOUXUE",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("advertisement1", result);

        // commit writes synchronously, so the stored value is saved before the handler is told.
        editor.commit();

        // Message 3 is sent whatever the result, including an empty one.
        Message msg = handler.obtainMessage(3, result);
        handler.sendMessage(msg);
    }
}
