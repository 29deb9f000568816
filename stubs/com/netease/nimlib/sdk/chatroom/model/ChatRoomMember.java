/** Stand-in for the NIM IM SDK's ChatRoomMember (stubs/): one member of a room as ImServer reports it. */
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;

public class ChatRoomMember {
    private String roomId;
    private final String account;
    private final MemberType memberType;

    public ChatRoomMember(String roomId, String account, MemberType memberType) {
        this.roomId = roomId;
        this.account = account;
        this.memberType = memberType;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getAccount() {
        return account;
    }

    public MemberType getMemberType() {
        return memberType;
    }
}
