/*
 * Builds the text for chat room notifications. Member enter and leave notices become the joined
 * target nicknames plus a fixed phrase. Every other notification type gives an empty string.
 */
package com.netease.im.chatroom.helper;

import com.netease.im.NeteaseCache;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;

import java.util.List;

/**
 * 聊天室通知的文字
 */
public class ChatRoomNotificationHelper {

    /** 成员进出的提示，如 "小红 进入了聊天室" */
    public static String getNotificationText(ChatRoomNotificationAttachment attachment) {
        // Only enter and exit types get text; for any other type the notification row shows an
        // empty string.
        switch (attachment.getType()) {
            case ChatRoomMemberIn:
                return getTargetNicks(attachment) + " 进入了聊天室";
            case ChatRoomMemberExit:
                return getTargetNicks(attachment) + " 离开了聊天室";
            default:
                return "";
        }
    }

    /** 通知对象的昵称，以 "、" 分隔；当前用户写作 "你" */
    public static String getTargetNicks(ChatRoomNotificationAttachment attachment) {
        // targets and nicks are read by the same index, so nicks needs at least as many entries as
        // targets.
        List<String> targets = attachment.getTargets();
        List<String> nicks = attachment.getTargetNicks();
        StringBuilder sb = new StringBuilder();
        // An empty target list gives an empty string; with two targets the separator is added only
        // before the second.
        for (int i = 0; i < targets.size(); i++) {
            if (i > 0) {
                sb.append("、");
            }
            // For targets [me, b] with nicks [A, B], the result is "你、B", since the current
            // account is replaced by "你".
            sb.append(targets.get(i).equals(NeteaseCache.getAccount()) ? "你" : nicks.get(i));
        }
        return sb.toString();
    }
}
