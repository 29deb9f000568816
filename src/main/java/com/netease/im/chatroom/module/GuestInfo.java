/*
 * Carries one guest's id, nickname, sex and avatar, and flattens them into an Android Parcel so
 * the guest can travel as an Intent extra. writeToParcel and the Parcel constructor must stay in
 * step, and CREATOR is what the platform calls to rebuild the object on the receiving side.
 */
package com.netease.im.chatroom.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 聊天室嘉宾（guest/list 的一项），Parcelable 以便放进提问页的 Intent
 */
public class GuestInfo implements Parcelable {

    private String yunId;
    private String nickName;
    private int sex;
    private String avatar;

    public GuestInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: yunId, nickName, sex, avatar. Adding or
     * moving a field in one place but not the other shifts every later value.
     */
    protected GuestInfo(Parcel in) {
        yunId = in.readString();
        nickName = in.readString();
        sex = in.readInt();
        avatar = in.readString();
    }

    public static final Creator<GuestInfo> CREATOR = new Creator<GuestInfo>() {
        @Override
        public GuestInfo createFromParcel(Parcel in) {
            return new GuestInfo(in);
        }

        @Override
        public GuestInfo[] newArray(int size) {
            return new GuestInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values needs special handling, such as a file
        // descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(yunId);
        dest.writeString(nickName);
        dest.writeInt(sex);
        dest.writeString(avatar);
    }

    public String getYunId() {
        return yunId;
    }

    public void setYunId(String yunId) {
        this.yunId = yunId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
