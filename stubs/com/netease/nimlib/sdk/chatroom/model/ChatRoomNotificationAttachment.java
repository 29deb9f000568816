/** Stand-in for the NIM IM SDK's ChatRoomNotificationAttachment (stubs/): what happened in a room and to whom. */
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.ArrayList;

public class ChatRoomNotificationAttachment implements MsgAttachment {
    private final NotificationType type;
    private final ArrayList<String> targets;
    private final ArrayList<String> targetNicks;

    public ChatRoomNotificationAttachment(NotificationType type, ArrayList<String> targets, ArrayList<String> targetNicks) {
        this.type = type;
        this.targets = targets;
        this.targetNicks = targetNicks;
    }

    public NotificationType getType() {
        return type;
    }

    /** Accounts the notification is about. */
    public ArrayList<String> getTargets() {
        return targets;
    }

    /** Room nicks of the targets, in the same order. */
    public ArrayList<String> getTargetNicks() {
        return targetNicks;
    }
}
