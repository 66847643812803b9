/*
 * Keeps one app-wide PublishSubject; events are not stored, so a subscriber only gets those posted
 * after it subscribes.
 */
package com.ixneren.dxkt.component;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 应用内事件总线：post 发出的事件送给此后订阅了该事件类型的观察者
 */
public class RxBus {
    /**
     * volatile makes the double-checked lock publish a fully built instance.
     */
    private static volatile RxBus defaultInstance;
    /**
     * Serialized so that posts from several threads do not call observers concurrently.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * 发送事件，在调用线程上回调观察者
     */
    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * 只接收 eventType 类型的事件
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
