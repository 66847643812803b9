/*
 * Colors the status bar, darkened by an optional black overlay. On Lollipop and later the window's
 * status bar color is set directly. On KitKat the bar is made translucent, and a view of
 * status-bar height, found again by a fixed id, is added to the decor view and colored. Earlier
 * versions are left unchanged.
 */
package com.ixneren.dxkt.common.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 设置状态栏颜色
 */
public class StatusBarUtil {
    private static final int FAKE_STATUS_BAR_VIEW_ID = 0x7f7f0001;

    /**
     * @param activity       要设置的界面
     * @param color          状态栏颜色
     * @param statusBarAlpha 叠加在颜色上的黑色透明度，0~255，0为不叠加
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        int statusColor = calculateStatusColor(color, statusBarAlpha);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The color only shows when the window draws system bar backgrounds and the
            // translucent flag is off.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(statusColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4 没有状态栏颜色，透明状态栏后在其下方放一个同高的色块
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            View fakeStatusBarView = decorView.findViewById(FAKE_STATUS_BAR_VIEW_ID);
            if (fakeStatusBarView == null) {
                fakeStatusBarView = new View(activity);
                fakeStatusBarView.setId(FAKE_STATUS_BAR_VIEW_ID);
                decorView.addView(fakeStatusBarView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
            }
            fakeStatusBarView.setBackgroundColor(statusColor);
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            if (content.getChildCount() > 0) {
                // Fitting system windows pads the content below the translucent bar instead of
                // letting it sit under it.
                content.getChildAt(0).setFitsSystemWindows(true);
            }
        }
    }

    private static int calculateStatusColor(int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        // Each channel is scaled by 1 - alpha/255 and rounded. E.g. red 200 with alpha 51 gives
        // 200 * 0.8 + 0.5 = 160. The result is then fully opaque.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }

    private static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the dimension is not found the height is 0, so the colored view has no height.
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
