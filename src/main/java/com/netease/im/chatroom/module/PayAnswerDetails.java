/*
 * Holds one paid answer in a question-and-answer exchange: identifiers for the answer, its
 * question, news item and answering user, the content or recording URL, a price, and listening
 * counters and limits. Two constructors fill it: the shorter leaves isListen, lastTime and
 * listenLimit at their zero defaults, while the longer sets every field. The remaining members are
 * plain getters and setters with no checks, so consistent values are left to callers.
 */
package com.netease.im.chatroom.module;

/*
 * 问答有关的Json值バディングを行い
 */
public class PayAnswerDetails {
    private String id;//主键
    private String answerId;
    private String content;
    private String nickName;//回答者昵称
    private String newsId;//所属新闻
    private String remark;
    private String userId;//回答者ID
    private String userImg;//回答者头像
    private String questionId;//所属问题
    private String answerUrl;//回答录音URL
    /**
     * Held as a float, so amounts are binary fractions; 0.1 is not stored exactly and sums can
     * drift in the last digits.
     */
    private float money;
    /**
     * type describes the answer's medium while msgType describes the message kind; both are bare
     * ints and neither is checked against its listed codes.
     */
    private int type;//回答类型 1. 录音 2. 文字 3. 视频
    private int listenNum;// 自己已经收听的次数
    private int isListen;// 是否已经收听过， 0 没有收听，1 收听过
    /**
     * The unit of this duration is not fixed anywhere in this class.
     */
    private long lastTime;// 该语音时长
    /**
     * Nothing here compares listenNum with listenLimit; for example listenNum 5 with listenLimit 3
     * is stored as is, so any cap has to be applied by the caller.
     */
    private int listenLimit;// 该语音允许收听的次数
    private int msgType;// 文本消息类型，1 文本，2 图片，3 音频, 4 问答

    public PayAnswerDetails() {
    }

    /**
     * Leaves isListen, lastTime and listenLimit at 0, so an object built here reads as not yet
     * listened, zero duration and a listen limit of 0.
     */
    public PayAnswerDetails(String id, String answerId, String content, String nickName, String newsId, String remark, String userId, String userImg, String questionId, String answerUrl, float money, int type, int listenNum, int msgType) {
        this.id = id;
        this.answerId = answerId;
        this.content = content;
        this.nickName = nickName;
        this.newsId = newsId;
        this.remark = remark;
        this.userId = userId;
        this.userImg = userImg;
        this.questionId = questionId;
        this.answerUrl = answerUrl;
        this.money = money;
        this.type = type;
        this.listenNum = listenNum;
        this.msgType = msgType;
    }

    /**
     * listenNum, isListen, lastTime and listenLimit are adjacent numeric parameters and an int
     * widens to long, so swapped arguments still compile.
     */
    public PayAnswerDetails(String id, String answerId, String content, String nickName, String newsId, String remark, String userId, String userImg, String questionId, String answerUrl, float money, int type, int listenNum, int isListen, long lastTime, int listenLimit, int msgType) {
        this.id = id;
        this.answerId = answerId;
        this.content = content;
        this.nickName = nickName;
        this.newsId = newsId;
        this.remark = remark;
        this.userId = userId;
        this.userImg = userImg;
        this.questionId = questionId;
        this.answerUrl = answerUrl;
        this.money = money;
        this.type = type;
        this.listenNum = listenNum;
        this.isListen = isListen;
        this.lastTime = lastTime;
        this.listenLimit = listenLimit;
        this.msgType = msgType;
    }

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

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getAnswerUrl() {
        return answerUrl;
    }

    public void setAnswerUrl(String answerUrl) {
        this.answerUrl = answerUrl;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getListenNum() {
        return listenNum;
    }

    public void setListenNum(int listenNum) {
        this.listenNum = listenNum;
    }

    /**
     * Returns the int flag rather than a boolean; whatever int was set comes back unchanged.
     */
    public int getIsListen() {
        return this.isListen;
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

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
