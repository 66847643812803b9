/*
 * Keeps a static list of Activities so that a flow spanning several screens can close them all at
 * once. Each Activity is added only once. finishActivity copies and clears the list, then finishes
 * each Activity not already finishing. finishSingleActivity drops one entry and finishes it.
 */
package com.renraro.version.ixneren;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存一组Activity（引导步骤、确认订单、选择地区），需要时一起关闭。
 * 列表是静态的，所有实例共用一份。
 */
public class CacheActivity {
    private static List<Activity> activityList = new ArrayList<Activity>();

    public CacheActivity() {
    }

    /**
     * 加入缓存，同一个Activity只加一次
     */
    public static void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * 关闭缓存中的全部Activity并清空缓存
     */
    public static void finishActivity() {
        // Iterating a copy lets the shared list be cleared up front. Any add or remove made while
        // Activities finish then does not disturb this loop.
        List<Activity> activities = new ArrayList<Activity>(activityList);
        activityList.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 从缓存中移除一个Activity，还没关闭的就关闭它
     */
    public static void finishSingleActivity(Activity activity) {
        activityList.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
