/*
 * Bean for one paid question. The payment tab passes AllquestionInfo.class to
 * ChatRoomHttpClient.getQuestionList and casts the returned list to this type, then keeps only
 * entries whose answer is non-null. It holds only getter and setter pairs, with no logic.
 */
package com.netease.im.chatroom.module;

/**
 * A question of the room's paid list (EavesdroppedViewHolder): money 0 is free, valueData the
 * price shown, answer the audio URL, answerId the guest who answered, orderId the listen order.
 */
public class AllquestionInfo {
    private String id;
    private String content;
    private String loginName;
    private String userImg;
    /**
     * A float, while the displayed price lives separately in valueData as a string.
     */
    private float money;
    private String valueData;
    private String orderId;
    private String answerId;
    /**
     * Null means the question is unanswered; VipPaymentTabFragment leaves such questions out of
     * its list.
     */
    private String answer;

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

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getValueData() {
        return valueData;
    }

    public void setValueData(String valueData) {
        this.valueData = valueData;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
