/*
 * Holds one answer's details as a Serializable bean: id, recording URL and length, price,
 * listening state and limits, answer type and a server timestamp. Its only constructor takes no
 * arguments, so every field starts at null or zero until its setter is called.
 */
package com.netease.im.chatroom.module;

import java.io.Serializable;

/*
 * 问答有关的Json值バディングを行い
 */
public class QuestionAnswerInfo implements Serializable {

    /**
     * No serialVersionUID is declared, so Java serialization computes one from the class shape and
     * adding or removing a field makes older serialized data unreadable.
     */
    private String id;//主键
    private long answerTime;//录音时长
    private String answerUrl;//回答录音URL
    /**
     * These listening fields share names and types with those in PayAnswerDetails, but neither
     * class defines a conversion to the other.
     */
    private int isListen;
    private long lastTime;
    private int listenLimit;
    private int listenNum;
    private float money;
    /**
     * This class does no arithmetic between the server time and any other field.
     */
    private long serverTime;//服务器返回来的时间
    /**
     * Only a setter assigns type, so an unset object reports 0, which is none of the listed codes.
     */
    private int type;//回答类型 1. 录音 2. 文字 3. 视频 ，对于文字则没有什么时间和录音URL

    public QuestionAnswerInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(long answerTime) {
        this.answerTime = answerTime;
    }

    public String getAnswerUrl() {
        return answerUrl;
    }

    public void setAnswerUrl(String answerUrl) {
        this.answerUrl = answerUrl;
    }

    public int getIsListen() {
        return isListen;
    }

    public void setIsListen(int isListen) {
        this.isListen = isListen;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getListenLimit() {
        return listenLimit;
    }

    public void setListenLimit(int listenLimit) {
        this.listenLimit = listenLimit;
    }

    public int getListenNum() {
        return listenNum;
    }

    public void setListenNum(int listenNum) {
        this.listenNum = listenNum;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
