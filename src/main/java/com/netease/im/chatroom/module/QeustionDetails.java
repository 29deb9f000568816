/*
 * Wraps the answer list of one question; the list stays null until set, unlike in QuestionInfo and
 * PayAnswerInfo, where it starts empty.
 */
package com.netease.im.chatroom.module;

import java.util.List;

/**
 * 一个问题的回答列表（gather/answer 的 object）
 */
public class QeustionDetails {

    private List<QuestionAnswerInfo> questionAnswerList;

    public List<QuestionAnswerInfo> getQuestionAnswerList() {
        return questionAnswerList;
    }

    public void setQuestionAnswerList(List<QuestionAnswerInfo> questionAnswerList) {
        this.questionAnswerList = questionAnswerList;
    }
}
