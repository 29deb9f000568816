/** Stand-in for the NIM IM SDK's NimUserInfo (stubs/): a user's profile on ImServer. */
package com.netease.nimlib.sdk.uinfo.model;

/**
 * Here NimUserInfo is a class with a public constructor; in the NIM SDK it is an interface.
 */
public class NimUserInfo {
    private final String account;
    private final String name;
    private final String mobile;

    public NimUserInfo(String account, String name, String mobile) {
        this.account = account;
        this.name = name;
        this.mobile = mobile;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public String toString() {
        return "NimUserInfo{" + account + ", " + name + ", " + mobile + "}";
    }
}
