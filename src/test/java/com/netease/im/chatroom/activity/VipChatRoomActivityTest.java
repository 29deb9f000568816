/*
 * Tests the guest room screen: entering the room, sending from the input panel, picking a video,
 * the question and guest tabs, playing a downloaded answer, ordering a paid one, and being refused
 * entry. The fake IM server stands in for other members, so tests enter, send and blacklist
 * through ImServer and count the room's messages. Qa seeds questions and answers on the fake app
 * server before the screen opens. open and asksFirstGuest are package-level helpers, and the
 * online-guests and ask-screen tests use them too.
 */
package com.netease.im.chatroom.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garrolix.R;
import com.garrolix.RoomTestBase;
import com.netease.im.audio.AudioControl;
import com.netease.im.chatroom.module.GuestInfo;
import com.netease.im.utils.FileUtils;
import com.netease.nimlib.sdk.ImServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

public class VipChatRoomActivityTest extends RoomTestBase {
    static final String ROOM = "3820009";

    private static VipChatRoomActivity open(String roomId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VipChatRoomActivity.start(host, roomId);
        // The screen is built from the intent that start put on the host, so its extras match a
        // real launch.
        return Robolectric.buildActivity(VipChatRoomActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }



    /** Taps the ask button of the first guest row: the ask screen opens with the guest and room_id. */
    static Intent asksFirstGuest(Activity a, String roomId) {
        // Only the first user_ask view in the list is found, and it belongs to the first guest
        // row.
        a.findViewById(R.id.chat_room_online_list).findViewById(R.id.user_ask).performClick();
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals(VipChatroomAskActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(roomId, ask.getStringExtra("room_id"));
        assertEquals("guest01", ((GuestInfo) ask.getParcelableExtra("GUEST_INFO")).getYunId());
        // The intent is returned so callers can build the ask screen from it.
        return ask;
    }

    @Test
    public void loadsGuestsEntersAndChats() {
        signIn("demo01");
        VipChatRoomActivity a = open(ROOM);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until this account is in the room before a guest enters and speaks, so the
                // guest's message arrives after entry.
                return ImServer.get().members(ROOM).contains("demo01");
            }
        });
        // guestInfoList is static, so it holds the guests of the room loaded last.
        assertEquals(2, VipChatRoomActivity.guestInfoList.size());
        ImServer.get().enterAs(ROOM, "guest01", "张教授");
        ImServer.get().sendTextAs(ROOM, "guest01", "欢迎提问");
        waitShows(a.getWindow().getDecorView(), "欢迎提问");
    }

    /** Sends the text from the room's input panel once the room is entered. */
    private static void send(final VipChatRoomActivity a, String text) {
        final EditText edit = a.findViewById(R.id.editTextMessage);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isShown();
            }
        });
        edit.setText(text);
        a.findViewById(R.id.buttonSendMessage).performClick();
        // Lets the send and any toast it raises finish before callers assert on them.
        settle();
    }

    @Test
    public void onlyTheRoomsGuestsMaySend() {
        signIn("demo01");
        send(open(ROOM), "我也想说话");
        assertEquals("你不允许在Vip房间内发送消息！", ShadowToast.getTextOfLatestToast());
        // The refused text never reaches the room, so the message count stays 0.
        assertEquals(0, ImServer.get().messageCount(ROOM));

        // A fresh sign-in as guest01 and a new screen; only then does the count reach 1.
        signIn("guest01");
        send(open(ROOM), "欢迎大家提问");
        assertEquals(1, ImServer.get().messageCount(ROOM));
    }

    @Test
    public void aGuestsPickedVideoGoesOutAndShowsAsARow() throws Exception {
        signIn("guest01");
        VipChatRoomActivity a = open(ROOM);
        send(a, "先发一段视频");
        ViewGroup actions = a.findViewById(R.id.actionsLayout);
        // The third action button is the video picker, checked by its label before the tap.
        assertEquals("视频", ((TextView) actions.getChildAt(2)).getText().toString());
        actions.getChildAt(2).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("video/*", pick.getType());
        File video = new File(a.getCacheDir(), "clip.mp4");
        // Three bytes so the picked file exists and can be read; the second result below names a
        // file that is never written.
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // The rows read as the earlier text, then the sender's name, then the file name.
        waitShows(a.getWindow().getDecorView(), "先发一段视频\n张教授\nclip.mp4");
        // Two messages: the text sent first and the video.
        assertEquals(2, ImServer.get().messageCount(ROOM));

        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(a.getCacheDir(), "gone.mp4"))));
        assertEquals("读取视频失败", ShadowToast.getTextOfLatestToast());
        // The unreadable pick sends nothing, so the count stays 2.
        assertEquals(2, ImServer.get().messageCount(ROOM));
    }

    @Test
    public void tabsListTheRoomsQuestionsAndItsGuests() {
        signIn("demo01");
        // One question is answered with listen price 1 and one is left unanswered; only the
        // answered one should appear in the paid tab.
        Qa.answer(server, Qa.ask("demo02", "房价会涨吗？请您谈谈看法", "0").getString("id"), "k1", "1");
        Qa.ask("demo02", "还没有回答的问题在这里", "0");
        VipChatRoomActivity a = open(ROOM);
        View root = a.getWindow().getDecorView();
        waitShows(root, "互动\n付费问答\n在线嘉宾");
        ViewGroup tabs = a.findViewById(R.id.vip_chat_room_tabs);

        // Tab 1 is the paid Q&A list and tab 2 the online guests, matching the labels waited for
        // above.
        tabs.getChildAt(1).performClick();
        waitShows(root, "房价会涨吗？请您谈谈看法");
        assertFalse(texts(root).contains("还没有回答的问题在这里"));

        tabs.getChildAt(2).performClick();
        waitShows(root, "张教授");
        assertTrue(texts(root).contains("李老师"));
        asksFirstGuest(a, ROOM);
    }

    @Test
    public void paidTabPlaysTheDownloadedAnswer() throws Exception {
        signIn("demo01");
        Qa.answer(server, Qa.ask("demo02", "房价会涨吗？请您谈谈看法", "0").getString("id"), "k1", "1");
        VipChatRoomActivity a = open(ROOM);
        View root = a.getWindow().getDecorView();
        waitShows(root, "付费问答");
        ((ViewGroup) a.findViewById(R.id.vip_chat_room_tabs)).getChildAt(1).performClick();
        waitShows(root, "房价会涨吗？请您谈谈看法");
        // Installed before the tap so the first file given to a player is recorded.
        final List<DataSource> played = Qa.recordPlays();
        a.findViewById(R.id.audio_play_img).performClick();
        // The answer is stored under its key inside FileUtils.getPath(), the same key Qa.answer
        // used.
        final String local = FileUtils.getPath() + "k1";
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AudioControl.getInstance().isPlaying(local);
            }
        });
        settle();
        assertEquals(DataSource.toDataSource(local), played.get(0));
        // The downloaded file holds exactly the bytes Qa.answer put on the fake server.
        assertArrayEquals("audio k1".getBytes(), Files.readAllBytes(new File(local).toPath()));
    }

    @Test
    public void paidTabOrdersAPaidQuestionsAnswerAndAlipayLeavesItUnpaid() {
        signIn("demo01");
        String id = Qa.ask("demo02", "付费问题的回答要先下单吗？", "2").getString("id");
        // Marks the question just asked, the only one stored, as paid before it is answered.
        server.questions.get(0).put("paid", true);
        Qa.answer(server, id, "k2", "1");
        VipChatRoomActivity a = open(ROOM);
        View root = a.getWindow().getDecorView();
        waitShows(root, "付费问答");
        ((ViewGroup) a.findViewById(R.id.vip_chat_room_tabs)).getChildAt(1).performClick();
        waitShows(root, "付费问题的回答要先下单吗？");
        // With listen price 1 the tap ends in the 支付失败 toast and leaves the latest dialog closed.
        a.findViewById(R.id.audio_play_img).performClick();
        waitToast("支付失败！");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unknownRoomOrBlacklistedUserLeaves() {
        signIn("demo01");
        // The fake server does not know this room id, so the screen finishes itself and shows a
        // toast.
        final VipChatRoomActivity gone = open("9999999");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gone.isFinishing();
            }
        });
        waitToast("暂不能进入嘉宾聊天室！");

        // Blacklisting demo01 on the fake IM server before opening makes that account's entry
        // fail.
        ImServer.get().blacklist(ROOM, "demo01");
        final VipChatRoomActivity refused = open(ROOM);
        waitToast("你已被拉入黑名单，不能再进入");
        assertTrue(refused.isFinishing());
    }
}
