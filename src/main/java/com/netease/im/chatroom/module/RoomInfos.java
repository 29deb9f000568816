/*
 * Holds only the room id that the room-entry response returns, filled through its setter.
 */
package com.netease.im.chatroom.module;

/**
 * gather/intoRoom 返回的房间（room 字段）
 */
public class RoomInfos {
    private String roomId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
