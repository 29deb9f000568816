/*
 * Plain serializable holder for an account's login name, yunId, token and sex, with a getter and
 * setter for each field.
 */
package com.netease.im.chatroom.module;

import java.io.Serializable;

/**
 * 测试账号
 */
public class AccountInfo implements Serializable {

    private String loginname;

    private String yunId;

    private String token;

    /**
     * A plain int; no range is checked here.
     */
    private int sex;

    /**
     * No-argument constructor; fields are filled through the setters.
     */
    public AccountInfo() {
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getYunId() {
        return yunId;
    }

    public void setYunId(String yunId) {
        this.yunId = yunId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
