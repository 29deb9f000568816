/*
 * Debounces clicks across the whole app with one static timestamp, so a tap within a second of a
 * tap on any other button also counts as repeated.
 */
package com.garrolix.utils;

import android.os.SystemClock;

/**
 * 防止重复点击
 */
public class ClickUtils {

    private static final long MIN_CLICK_INTERVAL = 1000;

    /**
     * -1 marks "no click seen yet"; elapsedRealtime is never negative.
     */
    private static long lastClickTime = -1;

    /**
     * 记下本次点击时间；距上次点击不足 1 秒时返回 true（调用方应忽略这次点击）。
     * 时钟回退（新的时钟起点）时不算重复点击。
     */
    public static synchronized boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long interval = now - lastClickTime;
        // With clicks at 5000 and 5600 ms, the second sees an interval of 600 and returns true. A
        // third click at 6700 sees 1100 and returns false, because repeated clicks also update
        // lastClickTime.
        boolean repeated = lastClickTime >= 0 && interval >= 0 && interval < MIN_CLICK_INTERVAL;
        lastClickTime = now;
        return repeated;
    }
}
