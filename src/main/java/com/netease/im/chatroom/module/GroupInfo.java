/*
 * Holds a named group of AccountInfo entries through plain accessors; serializing a group succeeds
 * only if the list object and every AccountInfo in it are serializable too.
 */
package com.netease.im.chatroom.module;

import java.io.Serializable;
import java.util.List;

/**
 * 测试账号分组
 */
public class GroupInfo implements Serializable {

    private String groupName;

    private List<AccountInfo> userList;

    public GroupInfo() {
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<AccountInfo> getUserList() {
        return userList;
    }

    public void setUserList(List<AccountInfo> userList) {
        this.userList = userList;
    }
}
