/*
 * Converts between millisecond timestamps and minute-precision text, using the device's default
 * locale and time zone.
 */
package com.netease.im.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示，格式 yyyy-MM-dd HH:mm
 */
public class DateUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * 毫秒时间戳转成时间文字
     */
    public static String msecToDate(long msec) {
        // Creates a new formatter on each call, since SimpleDateFormat is not thread-safe and must
        // not be shared across threads.
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(new Date(msec));
    }

    /**
     * 时间文字（yyyy-MM-dd HH:mm）转成毫秒时间戳；无法解析时返回 0
     */
    public static long dateToStamp(String time) {
        try {
            // parse(String) reads from the start and ignores trailing text, so extra characters
            // after the minutes still parse.
            return new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
