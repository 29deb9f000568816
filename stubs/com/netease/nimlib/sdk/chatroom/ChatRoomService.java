/** Stand-in for the NIM IM SDK's ChatRoomService (stubs/): entering, leaving and talking in ImServer's rooms. */
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.ImFuture;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

public class ChatRoomService {
    /** Fails 1000 signed out, 404 unknown room, 13003 blacklisted; success posts LOGINED to the online-status observers. */
    public AbortableFuture<EnterChatRoomResultData> enterChatRoom(final EnterChatRoomData data) {
        return new ImFuture<>(new ImFuture.Request<EnterChatRoomResultData>() {
            @Override
            public EnterChatRoomResultData run() {
                return ImServer.get().enter(data.getRoomId());
            }
        });
    }

    /** Code of the last failed enter into the room since its last success; 0 when none. */
    public int getEnterErrorCode(String roomId) {
        return ImServer.get().enterErrorCode(roomId);
    }

    public void exitChatRoom(String roomId) {
        ImServer.get().exit(roomId);
    }

    /** Fails 1000 signed out, 404 unknown room, 13002 not in the room, 13004 muted; resend is not needed here. */
    public InvocationFuture<Void> sendMessage(final ChatRoomMessage message, boolean resend) {
        return new ImFuture<>(new ImFuture.Request<Void>() {
            @Override
            public Void run() {
                ImServer.get().send(message);
                return null;
            }
        });
    }
}
