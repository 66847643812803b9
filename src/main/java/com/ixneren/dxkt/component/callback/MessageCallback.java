/*
 * Builds UserJpushBean entries from the server's message array and adds them directly to the
 * caller's list, on the thread that delivers the reply. 200 is sent on success, on a parse
 * exception and on request failure alike, so it only marks that the server step is over.
 */
package com.ixneren.dxkt.component.callback;

import android.os.Handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixneren.dxkt.component.base.MyBaseCallBack;
import com.renraro.version.bean.UserJpushBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 消息中心的服务器消息：flag 为 1 时把 data[] 中的消息加入调用方的列表，
 * 之后（请求失败时也是）发送 200，调用方再加入本地推送消息并刷新
 */
public class MessageCallback extends MyBaseCallBack<JsonObject> {
    private static final int MESSAGE_LOADED = 200;
    /** 服务器消息的来源标记，与本地推送消息的"fromJpush"区分 */
    private static final String FROM_SERVER = "fromServer";

    private List<UserJpushBean> mList;
    private Handler mHandler;

    public MessageCallback(List<UserJpushBean> mList, Handler mHandler) {
        this.mList = mList;
        this.mHandler = mHandler;
    }

    @Override
    public void onSuccess(Response<JsonObject> response) {
        // The finally block sends 200 even when a missing field throws; the exception still
        // propagates after the message is queued.
        try {
            JsonObject jsonObject = response.body();
            if (jsonObject.get("flag").getAsInt() == 1) {
                JsonArray data = jsonObject.getAsJsonArray("data");
                for (JsonElement element : data) {
                    JsonObject message = element.getAsJsonObject();
                    UserJpushBean bean = new UserJpushBean(FROM_SERVER,
                            message.get("id").getAsInt(),
                            string(message, "uid"),
                            string(message, "title"),
                            string(message, "content"),
                            string(message, "time"),
                            string(message, "url"),
                            null,
                            null,
                            string(message, "img"));
                    // For example, {"is_check":1} gives "1" and a missing key gives null.
                    bean.setIs_check(string(message, "is_check"));
                    mList.add(bean);
                }
            }
        } finally {
            mHandler.sendEmptyMessage(MESSAGE_LOADED);
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        super.onFailure(call, t);
        mHandler.sendEmptyMessage(MESSAGE_LOADED);
    }

    /**
     * 字段的字符串值，没有该字段或为 null 时返回 null
     */
    private static String string(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // For example, {"url":null} and a missing "url" both give null, and {"uid":5} gives "5".
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
