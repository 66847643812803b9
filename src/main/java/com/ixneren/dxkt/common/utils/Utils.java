/*
 * Reads screen size from the context's resource display metrics and checks phone number format.
 */
package com.ixneren.dxkt.common.utils;

import android.content.Context;

/**
 * 屏幕尺寸、手机号校验
 */
public class Utils {

    /**
     * 屏幕宽度，像素
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度，像素
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 是否为11位中国大陆手机号（1开头，第二位3~9）
     */
    public static boolean isMobileNO(String mobile) {
        // matches needs the whole string to fit, so spaces or a country prefix fail.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
