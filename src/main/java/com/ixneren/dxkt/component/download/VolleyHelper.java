/*
 * Keeps one Volley RequestQueue for the whole process, created on the first getmInstance call and
 * shared by every later caller.
 */
package com.ixneren.dxkt.component.download;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的 Volley 请求队列
 */
public class VolleyHelper {
    private static VolleyHelper mInstance;
    private final RequestQueue mRequestQueue;

    private VolleyHelper(Context context) {
        // The application context keeps the queue from holding on to the first caller's activity;
        // contexts passed to later calls are ignored.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleyHelper getmInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleyHelper(context);
        }
        return mInstance;
    }

    /**
     * 把请求加入队列执行
     */
    public void executeRequest(Request<?> request) {
        mRequestQueue.add(request);
    }
}
