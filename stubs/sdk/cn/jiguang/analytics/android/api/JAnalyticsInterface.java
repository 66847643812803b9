// Stand-in for JiGuang's JAnalytics entry point (not served by any registry): analytics are not
// collected, so every call returns without doing anything.
package cn.jiguang.analytics.android.api;

import android.content.Context;

public class JAnalyticsInterface {

    private JAnalyticsInterface() {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void onEvent(Context context, LoginEvent event) {
    }
}
