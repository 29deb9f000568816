/** Stand-in for the NIM IM SDK's ChatRoomMessage (stubs/): a message in a room; times are unique and rising, so they order a room's history. */
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;
import java.util.UUID;

/**
 * Here ChatRoomMessage is a concrete class with a public constructor; in the NIM SDK it is an
 * interface, and app code gets its instances from ChatRoomMessageBuilder or from received
 * messages.
 */
public class ChatRoomMessage implements IMMessage {
    private static long lastTime;

    private final String uuid = UUID.randomUUID().toString();
    private final String roomId;
    private final String fromAccount;
    private String fromNick;
    private final MsgTypeEnum msgType;
    private final String content;
    private final MsgAttachment attachment;
    private final long time;
    private ChatRoomMessageExtension chatRoomMessageExtension;
    private Map<String, Object> remoteExtension;

    /** A message from fromAccount; a senderNick (given by the server) also sets the chat room extension. */
    public ChatRoomMessage(String roomId, String fromAccount, String senderNick, MsgTypeEnum msgType, String content,
                           MsgAttachment attachment) {
        this.roomId = roomId;
        this.fromAccount = fromAccount;
        this.msgType = msgType;
        this.content = content;
        this.attachment = attachment;
        this.time = nextTime();
        setSenderNick(senderNick);
    }

    private static synchronized long nextTime() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    /** Set by the server when the message goes through it. */
    public void setSenderNick(String senderNick) {
        fromNick = senderNick;
        chatRoomMessageExtension = senderNick == null ? null : new ChatRoomMessageExtension(senderNick);
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return roomId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.ChatRoom;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    @Override
    public long getTime() {
        return time;
    }

    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return chatRoomMessageExtension;
    }
}
