/*
 * Stores login data in the SharedPreferences file "garrolix", reached through NeteaseCache's
 * context, so NeteaseCache.setContext must have run first. Two sets of keys are kept: one for the
 * current account, token and sex, and a matching main set. Writes use apply, which updates memory
 * at once and saves to disk in the background.
 */
package com.garrolix.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.im.NeteaseCache;

/**
 * 本地保存的登录信息：当前账号（可切换为测试账号）和原始登录账号（main）
 */
public class Preferences {

    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";
    private static final String KEY_USER_SEX = "sex";
    private static final String KEY_MAIN_ACCOUNT = "main_account";
    private static final String KEY_MAIN_TOKEN = "main_token";
    private static final String KEY_MAIN_SEX = "main_sex";

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static String getUserAccount() {
        return getString(KEY_USER_ACCOUNT);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    public static void saveSex(int sex) {
        saveInt(KEY_USER_SEX, sex);
    }

    public static void saveMainAccount(String account) {
        saveString(KEY_MAIN_ACCOUNT, account);
    }

    public static String getMainAccount() {
        return getString(KEY_MAIN_ACCOUNT);
    }

    public static void saveMainToken(String token) {
        saveString(KEY_MAIN_TOKEN, token);
    }

    public static String getMainToken() {
        return getString(KEY_MAIN_TOKEN);
    }

    public static void saveMainSex(int sex) {
        saveInt(KEY_MAIN_SEX, sex);
    }

    /**
     * Returns 0 when no main sex has been saved.
     */
    public static int getMainSex() {
        return getSharedPreferences().getInt(KEY_MAIN_SEX, 0);
    }

    /**
     * Passing null as the value removes the key, so the getter returns null again.
     */
    private static void saveString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    private static void saveInt(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).apply();
    }

    /**
     * Returns null for any key that was never saved.
     */
    private static String getString(String key) {
        return getSharedPreferences().getString(key, null);
    }

    private static SharedPreferences getSharedPreferences() {
        return NeteaseCache.getContext().getSharedPreferences("garrolix", Context.MODE_PRIVATE);
    }
}
