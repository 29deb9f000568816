/** Stand-in for the NIM IM SDK's MsgTypeEnum (stubs/): the kinds of messages the rooms carry. */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, image, audio, video, notification
}
