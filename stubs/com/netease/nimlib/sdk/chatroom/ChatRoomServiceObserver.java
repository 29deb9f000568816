/** Stand-in for the NIM IM SDK's ChatRoomServiceObserver (stubs/): register (true) or unregister (false) this client's observers; events come on the main looper. */
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;

import java.util.List;

public class ChatRoomServiceObserver {
    /** Messages and member in/out notifications from other members of rooms this client is in. */
    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        ImServer.get().observe(ImServer.RECEIVE_MESSAGE, observer, register);
    }

    public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
        ImServer.get().observe(ImServer.ONLINE_STATUS, observer, register);
    }
}
