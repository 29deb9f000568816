/*
 * Bundles a room with the server's current time in milliseconds, whether the user is a guest, and
 * a user id, as a mutable Serializable bean with one plain getter and setter per field.
 */
package com.netease.im.chatroom.module;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape and a
 * field change makes older serialized data unreadable.
 */
public class GuestRoom implements Serializable {
    private long nowTime;//当前服务器的时间，毫秒
    private boolean isGuest;//true 是游客，false是注册用户
    private String newCreatUserId;//是否注册，更新这个id
    /**
     * Serializing this object also serializes the referenced Room, which succeeds only if that
     * Room is itself serializable or null.
     */
    private Room room;//房间具体信息

    public GuestRoom() {
    }

    public GuestRoom(long nowTime, boolean isGuest, String newCreatUserId, Room room) {
        this.nowTime = nowTime;
        this.isGuest = isGuest;
        this.newCreatUserId = newCreatUserId;
        this.room = room;
    }

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public boolean getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(boolean isGuest) {
        this.isGuest = isGuest;
    }

    public String getNewCreatUserId() {
        return newCreatUserId;
    }

    public void setNewCreatUserId(String newCreatUserId) {
        this.newCreatUserId = newCreatUserId;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }
}
