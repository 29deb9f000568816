/*
 * Holds a guest room's id, notice, and start and end times; it is Serializable so it can be put in
 * an Intent extra.
 */
package com.netease.im.chatroom.module;

import java.io.Serializable;

/**
 * 嘉宾室（guest/intoGuestRoom 的 room），随 GuestRoom 放进修改时间页的 Intent
 */
public class Room implements Serializable {

    private String roomId;
    /**
     * DateUtils.msecToDate shows these only to the minute, so turning that text back with
     * dateToStamp drops seconds: a start 30 s past a minute comes back 30000 lower.
     */
    private long startTime;//开始时间，毫秒
    private long endTime;//结束时间，毫秒
    private String notice;//公告

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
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

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
