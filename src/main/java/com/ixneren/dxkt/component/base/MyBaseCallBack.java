/*
 * Splits Retrofit callbacks: a successful response with a body goes to the subclass's onSuccess.
 * An HTTP error or an empty body is turned into an exception and routed to onFailure, together
 * with network failures.
 */
package com.ixneren.dxkt.component.base;

import android.util.Log;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit 回调的基类：HTTP 成功且有应答体时交给 onSuccess，其他情况记录日志
 */
public abstract class MyBaseCallBack<T> implements Callback<T> {
    private static final String TAG = "MyBaseCallBack";
    protected Gson gson = new Gson();

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            try {
                // An exception thrown here is logged and swallowed, so callers see no failure
                // callback.
                onSuccess(response);
            } catch (Exception e) {
                // 应答格式不符（缺少字段等）
                Log.e(TAG, "onSuccess error: " + e);
            }
        } else {
            onFailure(call, new RuntimeException("response error, detail = " + response.raw()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.e(TAG, "request failed: " + t);
    }

    public abstract void onSuccess(Response<T> response);
}
