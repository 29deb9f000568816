/*
 * Holds one of the user's own questions: its price as text, its creation time, the guest it was
 * put to and any answers. It is Serializable so it can be passed whole, which succeeds only when
 * every QuestionAnswerInfo in the list is serializable as well.
 */
package com.netease.im.chatroom.module;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One of the user's own questions (gather/myQuestion): nickName and userImg are the guest asked.
 */
public class QuestionInfo implements Serializable {
    private String id;
    private String content;
    /**
     * Kept as the text supplied, not as a number, so any arithmetic needs parsing first.
     */
    private String money;
    private long createTime;
    private String nickName;
    private String userImg;
    /**
     * Starts empty rather than null. The setter stores the caller's list itself, and passing null
     * there makes the getter return null.
     */
    private ArrayList<QuestionAnswerInfo> questionAnswerList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public ArrayList<QuestionAnswerInfo> getQuestionAnswerList() {
        return questionAnswerList;
    }

    public void setQuestionAnswerList(ArrayList<QuestionAnswerInfo> questionAnswerList) {
        this.questionAnswerList = questionAnswerList;
    }
}
