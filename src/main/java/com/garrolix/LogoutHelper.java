/*
 * Clears session state on logout: UI kit cache, chat room account cache, NeteaseCache, then the
 * login sync status observer. IMLogin.logout calls it.
 */
package com.garrolix;

import com.netease.im.NeteaseCache;
import com.netease.im.chatroom.helper.ChatRoomHelper;
import com.netease.nim.uikit.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.NimUIKit;

/**
 * 注销帮助类
 */

public class LogoutHelper {

    public static void logout() {
        // 清理缓存
        NimUIKit.clearCache();
        ChatRoomHelper.logout();                    // 清除聊天室帐号缓存
        // 清理缓存&注销监听&清除状态
        NeteaseCache.clear();
        LoginSyncDataStatusObserver.getInstance().reset();
    }

}
