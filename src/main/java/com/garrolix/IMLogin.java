/*
 * Wraps IM SDK login, account switching, cancellation and logout as static helpers. login and
 * changeLogin both start an abortable login request held in the shared static loginRequest, clear
 * it in every callback branch, and on success save account, token and sex to Preferences, update
 * NeteaseCache, seed the notification config if none is stored, start an async cache build and
 * then forward to the caller's callback. Only login also saves these as the main account, so
 * changeLogin leaves the original main account untouched. canleLogin aborts a pending request, and
 * logout clears the saved account and token before tearing down caches and the SDK session.
 */
package com.garrolix;

import com.netease.im.NeteaseCache;
import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.garrolix.config.preference.Preferences;
import com.garrolix.config.preference.UserPreferences;

/*
IM登录、退出、切换账号，不包含App重复登录处理*/
public class IMLogin {

    /**
     * Pending login request, non-null only between a login or changeLogin call and its callback or
     * canleLogin; a second call replaces it.
     */
    private static AbortableFuture<LoginInfo> loginRequest;


    /**
     * im登录
     */
    public static void login(final String account, final String token, final int sex, final RequestCallback<LoginInfo> callback) {
        LoginInfo loginInfo = new LoginInfo(account, token);
        loginRequest = NIMClient.getService(AuthService.class).login(loginInfo);
        loginRequest.setCallback(new RequestCallback<LoginInfo>() {

            @Override
            public void onSuccess(LoginInfo param) {
                loginRequest = null;
                // Saving the main account is the one step changeLogin skips, so the main entries
                // always hold the last account that logged in through login.
                saveMainAccountInfo(account, token, sex);
                NeteaseCache.setAccount(account);           //设置用户id
                saveLoginInfo(account, token, sex);             //存储用户信息
                NeteaseCache.setSex(sex);                   //设置性别
                // 初始化消息提醒配置
                if (UserPreferences.getStatusConfig() == null) {
                    UserPreferences.setStatusConfig(NeteaseCache.getNotificationConfig());
                }
                // 构建缓存
                DataCacheManager.buildDataCacheAsync();
                // The caller is told only after account data is stored; the cache build is
                // asynchronous and may still be running. The callback must be non-null because
                // every branch calls it.
                callback.onSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                // Cleared so a later canleLogin does not abort a request that has already
                // finished.
                loginRequest = null;
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                loginRequest = null;
                callback.onException(exception);
            }

        });
    }
    /**
     * im登录：切换账号
     */
    public static void changeLogin(final String account, final String token, final int sex, final RequestCallback<LoginInfo> callback) {
        LoginInfo loginInfo = new LoginInfo(account, token);
        loginRequest = NIMClient.getService(AuthService.class).login(loginInfo);
        loginRequest.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // Same steps as login except saveMainAccountInfo, keeping the main account while
                // the current account switches.
                loginRequest = null;
                NeteaseCache.setAccount(account);           //设置用户id
                saveLoginInfo(account, token, sex);             //存储用户信息
                NeteaseCache.setSex(sex);                   //设置性别
                if (UserPreferences.getStatusConfig() == null) {
                    UserPreferences.setStatusConfig(NeteaseCache.getNotificationConfig());
                }
                // 构建缓存
                DataCacheManager.buildDataCacheAsync();
                callback.onSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                loginRequest = null;
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                loginRequest = null;
                callback.onException(exception);
            }

        });
    }

    /**
     * 取消登陆
     */
    public static void canleLogin() {
        if (loginRequest != null) {
            loginRequest.abort();
        }
        // Reset even when nothing was pending, so the field is always null after cancelling.
        loginRequest = null;
    }

    /**
     * 保存登录信息
     *
     * @param account 账号
     * @param token   token
     */
    public static void saveLoginInfo(final String account, final String token, final int sex) {
        // Stores the current account, kept apart from the main account entries written by
        // saveMainAccountInfo.
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
        Preferences.saveSex(sex);
    }
    /**
     * 保存/更新 本地原始登录信息
     */
    private static void saveMainAccountInfo(String account, String token, int sex) {
        Preferences.saveMainAccount(account);
        Preferences.saveMainToken(token);
        Preferences.saveMainSex(sex);
    }
    /**
     * 退出登录
     */
    public static void logout() {
        // Only account and token are blanked; the saved sex and the main account entries survive
        // logout.
        removeLoginState();
        LogoutHelper.logout();
        NIMClient.getService(AuthService.class).logout();
        try {
            // Blocks the calling thread for 200 ms after the SDK logout; an interruption is only
            // printed.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除本地账号信息
     */
    private static void removeLoginState() {
        Preferences.saveUserAccount("");
        Preferences.saveUserToken("");
    }
}
