/*
 * Tests the news-linked room screen that hosts the test-account switch. enter signs in demo01,
 * starts the screen from the application for NEWS, and waits until demo01 is the room's only
 * member and the test-account label shows. One test chats, switches to test04 through the account
 * picker's result and logs out on back. The other joins another room from the room list and checks
 * the online counts on the fake server. members compares the full member list in order, so a
 * member that has not left keeps it false.
 */
package com.netease.im.chatroom.activity;

import static com.netease.im.chatroom.activity.ChatRoomActivityTest.NEWS;
import static com.netease.im.chatroom.activity.ChatRoomActivityTest.ROOM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garrolix.IMLogin;
import com.garrolix.R;
import com.garrolix.RoomTestBase;
import com.netease.im.chatroom.module.GroupInfo;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

public class VipChatRoomActivitysTest extends RoomTestBase {

    private VipChatRoomActivitys enter() {
        signIn("demo01");
        Application app = RuntimeEnvironment.getApplication();
        // Started from the application, so the started intent is read from the application's
        // shadow rather than an activity's.
        VipChatRoomActivitys.start(app, NEWS);
        VipChatRoomActivitys a = Robolectric.buildActivity(VipChatRoomActivitys.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(members(ROOM, "demo01"));
        waitShows(a.getWindow().getDecorView(), "测试账号");
        return a;
    }

    private static Callable<Boolean> members(final String room, final String... accounts) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Equality, not containment: for members(ROOM, "test04") to hold, demo01 must also
                // have left.
                return ImServer.get().members(room).equals(Arrays.asList(accounts));
            }
        };
    }

    private static void send(VipChatRoomActivitys a, String text) {
        ((EditText) a.findViewById(R.id.editTextMessage)).setText(text);
        a.findViewById(R.id.buttonSendMessage).performClick();
    }

    @Test
    public void chatsSwitchesTestAccountAndLogsOutOnBack() {
        // Renaming the first test group before entry shows that the picker's groups come from this
        // news item's testGroups.
        server.news.get(NEWS).getJSONArray("testGroups").getJSONObject(0).put("groupName", "Group A");
        final VipChatRoomActivitys a = enter();
        send(a, "大家好");
        waitShows(a.getWindow().getDecorView(), "大家好");
        settle();
        // One message after the send settles, since only demo01 has spoken.
        assertEquals(1, ImServer.get().messageCount(ROOM));

        a.findViewById(R.id.test_id).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SelectAccountActivity.class.getName(), forResult.intent.getComponent().getClassName());
        ArrayList<?> groups = (ArrayList<?>) forResult.intent.getBundleExtra(SelectAccountActivity.GROUP_INFO)
                .getSerializable(SelectAccountActivity.GROUP_INFO);
        assertEquals(2, groups.size());
        assertEquals("Group A", ((GroupInfo) groups.get(0)).getGroupName());
        // what SelectAccountActivity does before it answers 100
        final boolean[] switched = new boolean[1];
        // 1 is passed through unchanged; the callback only records success, so a failed switch
        // leaves the wait below unmet.
        IMLogin.changeLogin("test04", server.users.get("test04").getString("token"), 1, new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                switched[0] = true;
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return switched[0];
            }
        });
        // Result code 100 makes the screen re-enter the room as the new account, and the wait
        // expects test04 alone.
        shadowOf(a).receiveResult(forResult.intent, 100, new Intent());
        waitFor(members(ROOM, "test04"));

        // Back ends the session: the screen finishes, no IM account is signed in and the room is
        // empty.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        assertNull(ImServer.get().currentAccount());
        assertEquals(Arrays.asList(), ImServer.get().members(ROOM));
    }

    @Test
    public void switchesRoomAndMovesTheOnlineNumber() {
        VipChatRoomActivitys a = enter();
        ListView list = openRoomList(a, ROOM);
        // Row 1 of the room list is the one that joins room 5040335.
        list.getChildAt(1).findViewById(R.id.room_join).performClick();
        waitFor(members("5040335", "demo01"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fake server's online numbers move with the switch: the old room drops to 0
                // and the new one rises to 1.
                return server.rooms.get(ROOM).getIntValue("onlineNumber") == 0
                        && server.rooms.get("5040335").getIntValue("onlineNumber") == 1;
            }
        });
        assertEquals(Arrays.asList(), ImServer.get().members(ROOM));
        // The room-list popup is hidden after the join.
        assertEquals(View.GONE, a.findViewById(R.id.poup_win_id).getVisibility());
    }
}
