/*
 * Formats times and byte counts for display and parses integers leniently.
 */
package com.ixneren.dxkt.common.utils.download;

import java.util.Locale;

/**
 * 播放、下载界面的数值转换
 */
public class ParamsUtil {

    /**
     * 毫秒转为"HH:mm:ss"
     */
    public static String millsecondsToStr(int millseconds) {
        // E.g. 3725000 ms is 3725 s, which is 1 hour, 2 minutes and 5 seconds, so "01:02:05";
        // leftover milliseconds are dropped.
        int seconds = millseconds / 1000;
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * 字符串转为整数，不是整数时返回 0
     */
    public static int getInt(String str) {
        try {
            // Surrounding whitespace is trimmed first, so " 42 " yields 42.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 字节数转为兆，保留两位小数，如 5242880 得"5.00"
     */
    public static String byteToM(long bytes) {
        return String.format(Locale.US, "%.2f", bytes / 1024.0 / 1024.0);
    }
}
