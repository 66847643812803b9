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
 * 收藏课程，参数 kid、uid、item_type、item_id；应答原文（flag 1 为成功）以 msg 40 发给调用方
 */
public class CourseAddCollectionTask extends AsyncTask<MbaParameters, Integer, String> {
    private Context context;
    private Handler handler;

    public CourseAddCollectionTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected String doInBackground(MbaParameters... params) {
        // 代码中没有此接口地址，按同类接口（port/video/favorite）的路径格式取 BASE_URL + port/video/add_favorite
        String url = Constants.BASE_URL + "port/video/add_favorite";

        String json = "";
        try {
            json = HttpRequest.openUrl(context, url, "POST", params[0]);
        } catch (MbaException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (!TextUtils.isEmpty(result)) {
            Message msg = handler.obtainMessage(40, result);
            handler.sendMessage(msg);
        }
    }
}
