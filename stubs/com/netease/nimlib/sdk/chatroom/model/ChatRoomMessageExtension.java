/** Stand-in for the NIM IM SDK's ChatRoomMessageExtension (stubs/): the sender's room nick on messages that came through the server. */
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class ChatRoomMessageExtension implements Serializable {
    private final String senderNick;

    public ChatRoomMessageExtension(String senderNick) {
        this.senderNick = senderNick;
    }

    public String getSenderNick() {
        return senderNick;
    }
}
