/*
 * Stores a code string beside a label name; both stay null after the no-argument constructor until
 * a setter or the two-argument constructor fills them.
 */
package com.netease.im.chatroom.module;

/**
 * Desc:  头部平铺的信息实体类
 */
public class PlateInfo {
  private String code;
  private String lableName;

  public PlateInfo() {
  }

  public PlateInfo(String code, String lableName) {
    this.code = code;
    this.lableName = lableName;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getLableName() {
    return lableName;
  }

  public void setLableName(String lableName) {
    this.lableName = lableName;
  }
}
