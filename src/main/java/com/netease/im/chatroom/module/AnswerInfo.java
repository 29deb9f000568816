/*
 * Parcelable record of one question in the user's answer list, so it can be carried in an Intent.
 * Fields are written and read in the same fixed order: id, userName, userImg, content, money,
 * createTime, isAnswer, then select. Besides that pair, it has plain getters and setters and the
 * Parcelable CREATOR.
 */
package com.netease.im.chatroom.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的回答里的一个问题（gather/myAnswer 的一行）：提问者、内容、金额和时间；
 * select 只在本地多选时用。可放进 Intent 传给回答页面。
 */
public class AnswerInfo implements Parcelable {

    private String id;
    private String userName;//提问者昵称
    private String userImg;//提问者头像
    private String content;
    /**
     * Kept as a String here, unlike the float money in AllquestionInfo.
     */
    private String money;
    private long createTime;
    private int isAnswer;// 1 还可以回答（未过期），0 已过期
    /**
     * Local selection state only; it is still written into the parcel, so selection survives
     * passing the object in an Intent.
     */
    private boolean select;

    public AnswerInfo() {
    }

    /**
     * Reads must follow the exact order of writeToParcel; swapping any two reads would put values
     * into the wrong fields.
     */
    protected AnswerInfo(Parcel in) {
        id = in.readString();
        userName = in.readString();
        userImg = in.readString();
        content = in.readString();
        money = in.readString();
        createTime = in.readLong();
        isAnswer = in.readInt();
        // select travels as one byte: 1 for true, 0 for false, and any non-zero byte reads back as
        // true.
        select = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userName);
        dest.writeString(userImg);
        dest.writeString(content);
        dest.writeString(money);
        dest.writeLong(createTime);
        dest.writeInt(isAnswer);
        // Booleans are written as a byte to match the readByte in the parcel constructor.
        dest.writeByte((byte) (select ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild objects and arrays from a Parcel.
     */
    public static final Creator<AnswerInfo> CREATOR = new Creator<AnswerInfo>() {
        @Override
        public AnswerInfo createFromParcel(Parcel in) {
            return new AnswerInfo(in);
        }

        @Override
        public AnswerInfo[] newArray(int size) {
            return new AnswerInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
