/*
 * Holds the text, creation time and price of one question. Unlike QuestionInfo, it keeps the time
 * as a Date rather than a long, and it keeps the price as text.
 */
package com.netease.im.chatroom.module;

import java.util.Date;

/**
 * Desc:  聊天室问题墙上的一条提问
 */
public class VipChatRoomQuestion {
  private String content;
  private Date createTime;
  private String money;

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public Date getCreateTime() {
    return createTime;
  }

  public void setCreateTime(Date createTime) {
    this.createTime = createTime;
  }

  public String getMoney() {
    return money;
  }

  public void setMoney(String money) {
    this.money = money;
  }
}
