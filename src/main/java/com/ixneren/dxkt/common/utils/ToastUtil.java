/*
 * Shows a short toast with the application context, so callers need no Activity.
 */
package com.ixneren.dxkt.common.utils;

import com.ixneren.dxkt.modules.main.ui.MyApplication;

/**
 * 不需要传入Context的短提示，使用应用的Context
 */
public class ToastUtil {

    public static void showShort(String text) {
        com.ixneren.dxkt.common.utils.http.ToastUtil.showShortToast(MyApplication.getContext(), text);
    }
}
