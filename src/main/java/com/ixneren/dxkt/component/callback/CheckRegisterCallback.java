/*
 * Turns the reply to the WeChat account check into one message on the caller's handler. For a
 * WeChat account with no phone account yet, it first stores the uid through the caller's editor
 * and then asks for binding. Toasts from both the reply path and the failure path are posted
 * through the same handler, so they run on that handler's thread.
 */
package com.ixneren.dxkt.component.callback;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixneren.dxkt.modules.main.ui.MyApplication;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 微信授权后检查该微信是否已有账号（port/wechat_login/get_user_login）。
 * flag为1：已绑定账号，返回内容与账号登录相同，发送what为0的消息，obj是原始JSON；
 * flag为2：还没有绑定手机账号，把data.uid存到"DOUXUE"的"wechat_uid"，发送1003去绑定；
 * 其他flag：提示服务器的msg，发送1002关闭登录页。网络失败只提示。
 */
public class CheckRegisterCallback implements Callback<JsonObject> {
    private Handler                  handler;
    private SharedPreferences.Editor editor;

    public CheckRegisterCallback(Handler handler, SharedPreferences.Editor editor) {
        this.handler = handler;
        this.editor = editor;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        JsonObject jsonObject = response.body();
        // An HTTP error or an empty body is treated like a network failure, so the user only sees
        // the retry toast and no message is sent.
        if (!response.isSuccessful() || jsonObject == null) {
            onFailure(call, new RuntimeException("response error, code = " + response.code()));
            return;
        }
        // Expects a numeric flag in every successful body.
        int flag = jsonObject.get("flag").getAsInt();
        if (flag == 1) {
            Message msg = handler.obtainMessage(0, jsonObject.toString());
            handler.sendMessage(msg);
        } else if (flag == 2) {
            JsonObject data = jsonObject.getAsJsonObject("data");
            editor.putString("wechat_uid", data.get("uid").getAsString());
            // commit writes synchronously, so the uid is already stored when 1003 reaches whoever
            // reads wechat_uid to bind.
            editor.commit();
            handler.sendEmptyMessage(1003);
        } else {
            JsonElement msg = jsonObject.get("msg");
            if (msg != null) {
                handler.post(() -> Toast.makeText(MyApplication.getContext(), msg.getAsString(), Toast.LENGTH_SHORT).show());
            }
            handler.sendEmptyMessage(1002);
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        t.printStackTrace();
        // 回调可能不在主线程（Retrofit 只在 Dalvik 上切回主线程），提示交给 handler
        handler.post(() -> Toast.makeText(MyApplication.getContext(), "网络连接失败，请重试", Toast.LENGTH_SHORT).show());
    }
}
