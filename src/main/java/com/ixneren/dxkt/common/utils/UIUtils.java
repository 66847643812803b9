/*
 * Offers dp conversion and main-thread execution without a caller-supplied context.
 */
package com.ixneren.dxkt.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.ixneren.dxkt.modules.main.ui.MyApplication;

/**
 * 不需要传入Context的界面工具，使用应用的Context
 */
public class UIUtils {
    /**
     * Bound to the main looper once, so posts from any thread run on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * dp 转为像素，四舍五入
     */
    public static int dip2px(int dip) {
        return DensityUtil.dip2px(MyApplication.getContext(), dip);
    }

    /**
     * 在主线程执行：已在主线程时立即执行，否则投递到主线程
     */
    public static void runInMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Runs synchronously here, but asynchronously in the branch below.
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
