/*
 * Drives the chat view that JsHost builds for the React Native side. After demo01 signs in, the
 * test waits until ImServer lists demo01 in room 5040334. A second member, demo02, then enters and
 * posts, and the message must appear in the view. Last, the audio-message button must stay hidden
 * until the view is switched to a VIP room.
 */
package com.netease.im.chatroom.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.garrolix.R;
import com.garrolix.RoomTestBase;
import com.netease.im.chatroom.widget.ChatRoomView;
import com.netease.nimlib.sdk.ImServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import reacthost.JsHost;

/**
 * The React Native host creates ChatViewManager's view from the app's ChatRoomPackage; it enters
 * room 5040334 and chats.
 */
public class ChatViewManagerTest extends RoomTestBase {

    @Test
    public void hostCreatesTheChatViewWhichEntersRoom5040334AndChats() {
        signIn("demo01");
        View view = JsHost.showChatView(Robolectric.buildActivity(Activity.class).setup().get());
        // Entering the room is asynchronous, so the test waits for the server's member list to
        // include the signed-in user before anyone else posts.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ImServer.get().members("5040334").contains("demo01");
            }
        });
        ImServer.get().enterAs("5040334", "demo02", "小红");
        ImServer.get().sendTextAs("5040334", "demo02", "晚上好");
        waitShows(view, "晚上好");

        // In a room that is not VIP the audio-message button starts GONE; setVipRoom(true) must
        // make it VISIBLE.
        assertEquals(View.GONE, view.findViewById(R.id.buttonAudioMessage).getVisibility());
        ((ChatRoomView) view).setVipRoom(true);
        assertEquals(View.VISIBLE, view.findViewById(R.id.buttonAudioMessage).getVisibility());
    }
}
