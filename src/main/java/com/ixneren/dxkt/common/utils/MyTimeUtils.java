/*
 * Converts between millisecond timestamps, calendar fields and parsed date strings, all in the
 * device's default time zone.
 */
package com.ixneren.dxkt.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 时间换算
 */
public class MyTimeUtils {

    /**
     * 毫秒时间戳所在的月份，1~12
     */
    public static int getMonth(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Calendar.MONTH counts from 0, so January becomes 1.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 毫秒时间戳是所在月的第几天
     */
    public static int getDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 按 format 解析日期，返回秒时间戳；无法解析时返回 0
     *
     * @param date   如"2018-12-24"
     * @param format 如"yyyy-MM-dd"
     */
    public static long date2TimeStamp(String date, String format) {
        try {
            // Milliseconds are divided by 1000, which drops any fraction of a second; the pattern
            // is parsed in the default locale.
            return new SimpleDateFormat(format).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
