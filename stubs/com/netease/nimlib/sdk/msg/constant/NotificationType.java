/** Stand-in for the NIM IM SDK's NotificationType (stubs/): room events the server posts. */
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationType {
    ChatRoomMemberIn, ChatRoomMemberExit
}
