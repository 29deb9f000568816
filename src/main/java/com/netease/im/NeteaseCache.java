/*
 * Holds static state for the whole process: the application context set by MainApplication, the
 * current account and sex, and one notification config. That config is created when the class
 * loads, and the same object is returned each time, so changes made through getNotificationConfig
 * last for the process. clear resets only account and sex; the context and the config survive
 * logout.
 */
package com.netease.im;

import android.content.Context;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 应用上下文和当前登录用户（IM 账号即应用的用户 id）
 */
public class NeteaseCache {

    private static Context context;

    private static String account;

    private static int sex;

    /**
     * 新账号的默认消息提醒配置
     */
    private static StatusBarNotificationConfig notificationConfig = new StatusBarNotificationConfig();

    public static void setContext(Context context) {
        NeteaseCache.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String account) {
        NeteaseCache.account = account;
    }

    public static String getAccount() {
        return account;
    }

    /**
     * 应用服务器上的用户 id，与 IM 账号相同
     */
    public static String getUserId() {
        return account;
    }

    public static void setSex(int sex) {
        NeteaseCache.sex = sex;
    }

    public static int getSex() {
        return sex;
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    /**
     * 注销时清除当前用户
     */
    public static void clear() {
        // clear leaves the context and the notification config in place.
        account = null;
        sex = 0;
    }
}
