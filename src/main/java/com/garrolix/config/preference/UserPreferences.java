/*
 * Keeps per-account settings in a SharedPreferences file named "garrolix." plus the current
 * NeteaseCache account, so switching accounts switches files. The notification config is stored as
 * fastjson JSON text.
 */
package com.garrolix.config.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.netease.im.NeteaseCache;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 当前账号自己的设置（按账号分开保存）
 */
public class UserPreferences {

    private static final String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "status_bar_notification_config";

    /**
     * 消息提醒配置；没有保存过时为 null
     */
    public static StatusBarNotificationConfig getStatusConfig() {
        String json = getSharedPreferences().getString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSON.parseObject(json, StatusBarNotificationConfig.class);
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        // A null config writes null, which removes the key, so getStatusConfig returns null again.
        getSharedPreferences().edit()
                .putString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, config == null ? null : JSON.toJSONString(config))
                .apply();
    }

    private static SharedPreferences getSharedPreferences() {
        // With no account set, string concatenation makes the file name "garrolix.null".
        return NeteaseCache.getContext().getSharedPreferences("garrolix." + NeteaseCache.getAccount(), Context.MODE_PRIVATE);
    }
}
