/*
 * Holds one answered question of the paid-listening room together with the answers made to it,
 * filled through setters and read through getters. Unlike the list in QeustionDetails,
 * questionAnswerList starts as an empty ArrayList, so a freshly made object can be iterated
 * without a null check.
 */
package com.netease.im.chatroom.module;

import java.util.ArrayList;

/**
 * An answered question of the room for paid listening (gather/listening): answerId, userId,
 * nickName and userImg are the guest who answered, remark the asker.
 */
public class PayAnswerInfo {
    private String id;
    private String answerId;
    private String content;
    private String nickName;
    private String newsId;
    private String remark;
    private String userId;
    private String userImg;
    /**
     * Stays empty until a setter replaces it. setQuestionAnswerList stores the given list object
     * itself, so later changes to that list show here, and passing null makes the getter return
     * null.
     */
    private ArrayList<QuestionAnswerInfo> questionAnswerList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
