/*
 * Logs the body of a successful reply at debug level; failures get the handling inherited from
 * MyBaseCallBack.
 */
package com.ixneren.dxkt.component.callback;

import android.util.Log;

import com.google.gson.JsonObject;
import com.ixneren.dxkt.component.base.MyBaseCallBack;

import retrofit2.Response;

/**
 * 不需要处理应答的请求（如标记已读、删除消息）使用的回调，只记录应答
 */
public class DefaultCallback extends MyBaseCallBack<JsonObject> {
    private static final String TAG = "DefaultCallback";

    @Override
    public void onSuccess(Response<JsonObject> response) {
        // The empty-string concatenation logs a null body as "null".
        Log.d(TAG, "" + response.body());
    }
}
