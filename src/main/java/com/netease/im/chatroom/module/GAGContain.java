/*
 * Carries a chat-room mute state (whether the user may speak, a numeric mute status, a display
 * string, and end and start times in milliseconds) and implements Parcelable so Android can
 * flatten it into a Parcel and rebuild it. writeToParcel and the Parcel constructor must handle
 * the five fields in the same order: boolean as a byte, int, string, end time, then start time.
 * CREATOR rebuilds instances from that stream through the Parcel constructor.
 */
package com.netease.im.chatroom.module;

import android.os.Parcel;
import android.os.Parcelable;

// 禁言 对象
public class GAGContain implements Parcelable {
    /**
     * isSpeak and gagStatus are stored separately, and nothing in this class keeps the two
     * consistent.
     */
    private boolean isSpeak;//是否能发言
    private int gagStatus;//是否被禁言  1是禁言，0是没有禁言
    private String statusStr;//状态字符串
    private long endTime;//结束时间 毫秒数
    private long startTime;//开始时间 毫秒数

    public GAGContain() {
    }

    public GAGContain(boolean isSpeak, int gagStatus, String statusStr, long endTime, long startTime) {
        this.isSpeak = isSpeak;
        this.gagStatus = gagStatus;
        this.statusStr = statusStr;
        this.endTime = endTime;
        this.startTime = startTime;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any nonzero byte becomes true,
     * so a written 1 restores isSpeak as true.
     */
    protected GAGContain(Parcel in) {
        isSpeak = in.readByte() != 0;
        gagStatus = in.readInt();
        statusStr = in.readString();
        endTime = in.readLong();
        startTime = in.readLong();
    }

    /**
     * Parcelable needs this static field; createFromParcel delegates to the Parcel constructor,
     * and newArray returns an array whose slots are all null.
     */
    public static final Creator<GAGContain> CREATOR = new Creator<GAGContain>() {
        @Override
        public GAGContain createFromParcel(Parcel in) {
            return new GAGContain(in);
        }

        @Override
        public GAGContain[] newArray(int size) {
            return new GAGContain[size];
        }
    };

    public boolean isSpeak() {
        return isSpeak;
    }

    public void setSpeak(boolean speak) {
        isSpeak = speak;
    }

    public int getGagStatus() {
        return gagStatus;
    }

    public void setGagStatus(int gagStatus) {
        this.gagStatus = gagStatus;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes out as a byte, 1 for true and 0 for false, matching the readByte() != 0
        // decode; reordering these writes breaks the reading constructor.
        dest.writeByte((byte) (isSpeak ? 1 : 0));
        dest.writeInt(gagStatus);
        dest.writeString(statusStr);
        dest.writeLong(endTime);
        dest.writeLong(startTime);
    }
}
