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
 * 查询一节课是否已收藏（flag、data.is_favorite），参数 uid、item_id、item_type、software_code；应答原文以 msg 4 发给调用方
 */
public class FavorStateCheckTask extends AsyncTask<MbaParameters, Integer, String> {
    private Context context;
    private Handler handler;

    public FavorStateCheckTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected String doInBackground(MbaParameters... params) {
        // 代码中没有此接口地址，与CourseIsCollectionTask同为收藏状态查询，取同一地址
        String url = Constants.BASE_URL + "port/video/is_favorite";

        String json = "";
        try {
            json = HttpRequest.openUrl(context, url, "GET", params[0]);
        } catch (MbaException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (!TextUtils.isEmpty(result)) {
            Message msg = handler.obtainMessage(4, result);
            handler.sendMessage(msg);
        }
    }
}
