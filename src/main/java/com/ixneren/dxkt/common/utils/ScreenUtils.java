/*
 * Reads the pixel width of the display that the activity's window manager reports, rather than the
 * resource metrics that Utils uses.
 */
package com.ixneren.dxkt.common.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    /**
     * 界面所在屏幕的宽度，像素
     */
    public static int getScreenW(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
