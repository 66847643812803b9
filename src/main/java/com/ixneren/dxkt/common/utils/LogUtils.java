/*
 * Writes debug log lines under one fixed tag; a null message is logged as "null".
 */
package com.ixneren.dxkt.common.utils;

import android.util.Log;

/**
 * 调试日志，统一使用 TAG "ixneren"
 */
public class LogUtils {
    private static final String TAG = "ixneren";

    public static void d(String msg) {
        Log.d(TAG, "" + msg);
    }
}
