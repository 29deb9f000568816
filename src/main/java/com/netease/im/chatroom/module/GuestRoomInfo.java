/*
 * Holds one past guest room: its id, the guests' names as a single string, and its span as
 * millisecond start and end times. The no-argument constructor and setters let fastjson fill it
 * through JsonUtils.
 */
package com.netease.im.chatroom.module;

/**
 * 历史嘉宾室（guest/historyRoom 的一项）
 */
public class GuestRoomInfo {

    private String roomId;
    private String userStr;//嘉宾名字
    private long startTime;//开始时间，毫秒
    private long endTime;//结束时间，毫秒

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserStr() {
        return userStr;
    }

    public void setUserStr(String userStr) {
        this.userStr = userStr;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
