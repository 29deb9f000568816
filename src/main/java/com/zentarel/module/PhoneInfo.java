/*
 * Immutable pair of a contact's display name and one of its numbers, both fixed by the
 * constructor.
 */
package com.zentarel.module;

/**
 * 手机通讯录中的一个号码及其联系人名字
 */
public class PhoneInfo {

    private final String name;
    private final String number;

    public PhoneInfo(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
