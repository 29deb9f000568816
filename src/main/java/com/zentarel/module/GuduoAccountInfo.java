/*
 * Immutable row of the invite list: every field is set once in the constructor, and any argument,
 * including null, is stored as given. avatar has no getter.
 */
package com.zentarel.module;

/**
 * 邀请列表的一行：IM 好友（isGuduo 为 true，有账号）或非好友的手机联系人（有号码）
 */
public class GuduoAccountInfo {

    private final String account;
    /** 头像地址；列表行目前只显示默认头像 */
    private final String avatar;
    private final String name;
    private final String number;
    private final boolean guduo;

    public GuduoAccountInfo(String account, String avatar, String name, String number, boolean guduo) {
        this.account = account;
        this.avatar = avatar;
        this.name = name;
        this.number = number;
        this.guduo = guduo;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public boolean isGuduo() {
        return guduo;
    }
}
