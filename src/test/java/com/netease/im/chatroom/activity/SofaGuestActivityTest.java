/*
 * Tests the online-guests screen. It is started through its own start method from a bare host
 * activity, and open waits until the second guest's name shows so that both rows are loaded. One
 * test checks the listed guests and the ask tap; the other checks that a guest sees himself as 我
 * and cannot ask himself.
 */
package com.netease.im.chatroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garrolix.R;
import com.garrolix.RoomTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SofaGuestActivityTest extends RoomTestBase {

    static SofaGuestActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SofaGuestActivity.start(host, VipChatRoomActivityTest.ROOM, "896141c7cc054ea19170d27a5d833a80");
        // The intent that start put on the host is the one used to build the screen, so its extras
        // are exactly what start set.
        SofaGuestActivity a = Robolectric.buildActivity(SofaGuestActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitShows(a.getWindow().getDecorView(), "李老师");
        return a;
    }

    @Test
    public void listsTheRoomsGuestsAndATapOpensTheAskScreen() {
        signIn("demo01");
        SofaGuestActivity a = open();
        View root = a.getWindow().getDecorView();
        // Text before the heading is cut off, and each guest's name is followed by its ask label.
        assertEquals("在线嘉宾\n张教授\n提问\n李老师\n提问\n", texts(root).substring(texts(root).indexOf("在线嘉宾")));
        VipChatRoomActivityTest.asksFirstGuest(a, VipChatRoomActivityTest.ROOM);
    }

    @Test
    public void aGuestSeesHimselfAsMeAndCannotAskHimself() {
        signIn("guest01");
        SofaGuestActivity a = open();
        TextView ask = a.findViewById(R.id.chat_room_online_list).findViewById(R.id.user_ask);
        assertEquals("我", ask.getText().toString());
        ask.performClick();
        // A null intent means the tap started no screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
