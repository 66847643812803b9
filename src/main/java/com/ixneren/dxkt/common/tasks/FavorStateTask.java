/*
 * Adds or removes a favorite with a POST, choosing the endpoint from the state passed at
 * construction, and sends a non-empty raw reply to the handler. Subclasses choose a different
 * message code through the protected constructor.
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
 * 切换一节课的收藏状态：is_favor为0（未收藏）时添加收藏，否则取消收藏。
 * 结果以what为2的消息发回，obj是服务器返回的原始JSON。
 */
public class FavorStateTask extends AsyncTask<MbaParameters, Integer, String> {
    private Context context;
    private Handler handler;
    /**
     * Holds the current state, not the wanted one: 0 selects adding, and any other value, such as
     * 1 or 2, selects removing.
     */
    private int     is_favor;
    private int     what;

    public FavorStateTask(Context context, Handler handler, int is_favor) {
        this(context, handler, is_favor, 2);
    }

    /** 同一收藏接口，结果以给定的what发回 */
    protected FavorStateTask(Context context, Handler handler, int is_favor, int what) {
        this.context = context;
        this.handler = handler;
        this.is_favor = is_favor;
        this.what = what;
    }

    @Override
    protected String doInBackground(MbaParameters... params) {
        String favorurl;
        // For example, is_favor 0 posts to add_favorite and is_favor 1 posts to del_favorite.
        if (is_favor == 0) {
            favorurl = Constants.BASE_URL + "port/video/add_favorite";
        } else {
            favorurl = Constants.BASE_URL + "port/video/del_favorite";
        }

        String favorjson = "";
        try {
            favorjson = HttpRequest.openUrl(context, favorurl, "POST", params[0]);
        } catch (MbaException e) {
            e.printStackTrace();
        }
        return favorjson;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (!TextUtils.isEmpty(result)) {
            // Adding and removing use the same code, so the handler must keep track of which one
            // it started.
            Message msg = handler.obtainMessage(what, result);
            handler.sendMessage(msg);
        }
    }
}
