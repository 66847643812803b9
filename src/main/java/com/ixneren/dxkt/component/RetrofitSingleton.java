/*
 * Builds one Retrofit client lazily and exposes the IxnerenApi service created from it, with Gson
 * for bodies and an RxJava 2 adapter for Observable returns.
 */
package com.ixneren.dxkt.component;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 全局唯一的 Retrofit，地址为 IxnerenApi.HOST，支持 Call 和 Observable 两种返回
 */
public class RetrofitSingleton {
    private static RetrofitSingleton instance;
    private final IxnerenApi sApiService;

    private RetrofitSingleton() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IxnerenApi.HOST)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // The service proxy is created once and shared by all callers.
        sApiService = retrofit.create(IxnerenApi.class);
    }

    /**
     * synchronized keeps two threads from building two clients on first use.
     */
    public static synchronized RetrofitSingleton getInstance() {
        if (instance == null) {
            instance = new RetrofitSingleton();
        }
        return instance;
    }

    public IxnerenApi getsApiService() {
        return sApiService;
    }
}
