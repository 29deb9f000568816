/** Stand-in for the NIM IM SDK's ChatRoomMessageBuilder (stubs/): messages from this client's signed-in account. */
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.File;

public class ChatRoomMessageBuilder {
    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        return new ChatRoomMessage(roomId, ImServer.get().currentAccount(), null, MsgTypeEnum.text, text, null);
    }

    /** displayName is not kept: nothing reads it. */
    public static ChatRoomMessage createChatRoomImageMessage(String roomId, File file, String displayName) {
        return new ChatRoomMessage(roomId, ImServer.get().currentAccount(), null, MsgTypeEnum.image, null,
                new ImageAttachment(file.getPath()));
    }

    public static ChatRoomMessage createChatRoomVideoMessage(String roomId, File file, String displayName) {
        return new ChatRoomMessage(roomId, ImServer.get().currentAccount(), null, MsgTypeEnum.video, null,
                new VideoAttachment(file.getPath(), displayName));
    }

    /** duration in milliseconds. */
    public static ChatRoomMessage createChatRoomAudioMessage(String roomId, File file, long duration) {
        return new ChatRoomMessage(roomId, ImServer.get().currentAccount(), null, MsgTypeEnum.audio, null,
                new AudioAttachment(file.getPath(), duration));
    }
}
