/*
 * Supplies an RxJava transformer that ends a stream when a fragment is destroyed.
 */
package com.ixneren.dxkt.common.utils;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.support.v4.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.BehaviorSubject;

/**
 * RxJava 的公共变换
 */
public class RxUtil {

    /**
     * 把请求绑定到碎片的生命周期：碎片销毁时停止请求，不再回调已销毁的界面。
     * 须在主线程调用（在此时注册生命周期监听）
     */
    public static <T> ObservableTransformer<T, T> fragmentLifecycle(Fragment fragment) {
        // A BehaviorSubject replays its last item, so a stream composed after destruction ends at
        // once instead of running.
        final BehaviorSubject<Object> destroyed = BehaviorSubject.create();
        fragment.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // The observer removes itself before signalling, so the lifecycle no longer
                    // references it.
                    source.getLifecycle().removeObserver(this);
                    destroyed.onNext(event);
                }
            }
        });
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // takeUntil disposes the upstream and completes the downstream on the first
                // destroy signal.
                return upstream.takeUntil(destroyed);
            }
        };
    }
}
