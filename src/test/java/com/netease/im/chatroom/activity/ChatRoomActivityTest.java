/*
 * Tests the news chat room screen against ImServer. open() starts ChatRoomActivity through its
 * static start from the Application, as the host app does, and builds the activity from the intent
 * that start issued. entered() also waits until the title counts the signed-in user as the only
 * member. The tests drive other members through ImServer by entering, speaking, leaving and
 * blacklisting. They check the title's member count, the message list, switching rooms, the invite
 * hand-off, leaving on back, and the enter errors shown as toasts.
 */
package com.netease.im.chatroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrolix.R;
import com.garrolix.RoomTestBase;
import com.netease.im.NeteaseCache;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.zentarel.activity.InviteFriendActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

public class ChatRoomActivityTest extends RoomTestBase {
    /**
     * Opening this news item lands in ROOM, as the member counts and memberships checked below
     * show.
     */
    static final String NEWS = "896141c7cc054ea19170d27a5d833a80";
    static final String ROOM = "5040334";

    private static ChatRoomActivity open(Intent intent) {
        return Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
    }

    /** Started as the host does: ChatRoomActivity.start(ctx, newsId). */
    private static ChatRoomActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        ChatRoomActivity.start(app, NEWS);
        return open(shadowOf(app).getNextStartedActivity());
    }



    private static ChatRoomActivity entered() {
        ChatRoomActivity a = open();
        waitShows(a.getWindow().getDecorView(), "新闻讨论一厅(1/200)");
        return a;
    }

    @Test
    public void entersTheNewsRoomAndChats() {
        signIn("demo01");
        // demo02 enters and speaks before the screen opens, so the title starts at two members and
        // the discussion tab counts one comment.
        ImServer.get().enterAs(ROOM, "demo02", "小红");
        ImServer.get().sendTextAs(ROOM, "demo02", "早上好");
        ChatRoomActivity a = open();
        View root = a.getWindow().getDecorView();
        waitShows(root, "新闻讨论一厅(2/200)");
        waitShows(root, "讨论（1评论）");
        assertEquals(View.GONE, a.findViewById(R.id.online_status).getVisibility());
        ImServer.get().sendTextAs(ROOM, "demo02", "你好");
        waitShows(root, "你好");
        ImServer.get().enterAs(ROOM, "test01", "测试员一");
        waitShows(root, "新闻讨论一厅(3/200)");
        waitShows(root, "测试员一 进入了聊天室");
        ImServer.get().leaveAs(ROOM, "test01");
        waitShows(root, "新闻讨论一厅(2/200)");

        ((EditText) a.findViewById(R.id.editTextMessage)).setText("大家好");
        a.findViewById(R.id.buttonSendMessage).performClick();
        waitShows(root, "大家好");
        settle();
        // Three matches the texts sent: two by demo02 and the one typed here.
        assertEquals(3, ImServer.get().messageCount(ROOM));
    }

    @Test
    public void eachNewsItemHasItsOwnRoomsAndCount() {
        // A second news item with the single room 3820008, so the room switcher lists only one
        // entry.
        server.news.put("news2", new JSONObject().fluentPut("newsId", "news2").fluentPut("rooms", new JSONArray().fluentAdd("3820008")));
        ImServer.get().enterAs("3820008", "demo02", "小红");
        ImServer.get().sendTextAs("3820008", "demo02", "第二条新闻");
        signIn("demo01");
        Application app = RuntimeEnvironment.getApplication();
        ChatRoomActivity.start(app, "news2");
        final ChatRoomActivity a = open(shadowOf(app).getNextStartedActivity());
        waitShows(a.getWindow().getDecorView(), "嘉宾访谈室（往期）(2/200)");
        waitShows(a.getWindow().getDecorView(), "讨论（1评论）");
        a.findViewById(R.id.chatRoomSwitch).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.findViewById(R.id.poup_win_id).isShown();
            }
        });
        assertEquals(1, ((ListView) a.findViewById(R.id.room_listview)).getAdapter().getCount());
    }

    @Test
    public void memberCountNeverGoesBelowZero() {
        signIn("demo01");
        ChatRoomActivity a = entered();
        ChatRoomMessage exit = new ChatRoomMessage(ROOM, "demo02", "小红", MsgTypeEnum.notification, null,
                new ChatRoomNotificationAttachment(NotificationType.ChatRoomMemberExit,
                        new ArrayList<>(Arrays.asList("demo02")), new ArrayList<>(Arrays.asList("小红"))));
        // The same exit is applied twice from a count of 1: the first brings it to 0, and the
        // second leaves it at 0 rather than -1.
        a.statisticsOnlineNumber(exit);
        a.statisticsOnlineNumber(exit);
        assertTrue(texts(a.getWindow().getDecorView()).contains("新闻讨论一厅(0/200)"));
    }

    @Test
    public void roomListSwitchesRooms() {
        signIn("demo01");
        ChatRoomActivity a = entered();
        ListView list = openRoomList(a, ROOM);
        // Row 0 is the room already joined and only raises a toast; row 1 moves the user into room
        // 5040335 and out of ROOM.
        list.getChildAt(0).findViewById(R.id.room_join).performClick();
        waitToast("您正在当前房间");
        list.getChildAt(1).findViewById(R.id.room_join).performClick();
        waitShows(a.getWindow().getDecorView(), "新闻讨论二厅(1/200)");
        assertFalse(a.findViewById(R.id.poup_win_id).isShown());
        assertEquals(Arrays.asList(), ImServer.get().members(ROOM));
        assertEquals(Arrays.asList("demo01"), ImServer.get().members("5040335"));
    }

    @Test
    public void inviteHandsTheRoomOnAndBackLeaves() {
        signIn("demo01");
        ChatRoomActivity a = entered();
        a.findViewById(R.id.invitaion_btn_id).performClick();
        Intent invite = shadowOf(a).getNextStartedActivity();
        assertEquals(InviteFriendActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals(ROOM, invite.getStringExtra("room_id"));
        // Back finishes the screen and takes the user out of the room, leaving it with no members.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        assertEquals(Arrays.asList(), ImServer.get().members(ROOM));
    }

    @Test
    public void aUserWithoutSexDoesNotEnter() {
        signIn("demo01");
        NeteaseCache.setSex(0);
        // The server's count starts at 3. The wait for 2 shows that the screen lowered it by one,
        // while the room's member list stays empty.
        server.rooms.get(ROOM).put("onlineNumber", 3);
        open();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.rooms.get(ROOM).getIntValue("onlineNumber") == 2;
            }
        });
        settle();
        assertEquals(Arrays.asList(), ImServer.get().members(ROOM));
    }

    @Test
    public void enterErrorsAreShown() {
        signIn("demo01");
        ImServer.get().blacklist(ROOM, "demo01");
        open();
        waitToast("你已被拉入黑名单，不能再进入");
        // An unknown room id passed straight as the room_id extra gives the "聊天室不存在" toast.
        open(new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class).putExtra("room_id", "1234"));
        waitToast("聊天室不存在");
    }
}
