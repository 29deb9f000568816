/** Stand-in for the NIM IM SDK's SessionTypeEnum (stubs/): one-to-one or chat room. */
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P, ChatRoom
}
