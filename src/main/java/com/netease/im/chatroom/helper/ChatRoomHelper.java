/*
 * Clears every room's cached member records on logout through ChatRoomMemberCache.
 */
package com.netease.im.chatroom.helper;

/**
 * 聊天室帐号相关的缓存
 */
public class ChatRoomHelper {

    /**
     * 注销时清除聊天室成员缓存
     */
    public static void logout() {
        ChatRoomMemberCache.getInstance().clear();
    }
}
