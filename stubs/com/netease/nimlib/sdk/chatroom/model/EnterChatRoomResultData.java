/** Stand-in for the NIM IM SDK's EnterChatRoomResultData (stubs/): the room and this client's member after entering. */
package com.netease.nimlib.sdk.chatroom.model;

public class EnterChatRoomResultData {
    private final ChatRoomInfo roomInfo;
    private final ChatRoomMember member;

    public EnterChatRoomResultData(ChatRoomInfo roomInfo, ChatRoomMember member) {
        this.roomInfo = roomInfo;
        this.member = member;
    }

    public ChatRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public ChatRoomMember getMember() {
        return member;
    }

    @Override
    public String toString() {
        return "EnterChatRoomResultData{room=" + roomInfo.getRoomId() + ", online=" + roomInfo.getOnlineUserCount()
                + ", member=" + member.getAccount() + "}";
    }
}
