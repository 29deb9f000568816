package com.garrolix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.im.chatroom.activity.ChatRoomActivity;
import com.netease.im.chatroom.activity.GuestActivity;
import com.netease.im.chatroom.activity.HistoryGuestRoomActivity;
import com.netease.im.chatroom.activity.MyAnswerActivity;
import com.netease.im.chatroom.activity.MyquestionActivity;
import com.netease.im.chatroom.activity.PaidEavesdropActivity;
import com.netease.im.chatroom.activity.Qa;
import com.netease.im.chatroom.activity.ReportActivity;
import com.netease.im.chatroom.activity.SelectAccountActivity;
import com.netease.im.chatroom.activity.SofaGuestActivity;
import com.netease.im.chatroom.activity.VipChatRoomActivity;
import com.netease.im.chatroom.activity.VipChatRoomActivitys;
import com.netease.im.chatroom.activity.VipChatroomAskActivity;
import com.netease.im.chatroom.activity.VipInteractActivity;
import com.netease.im.chatroom.module.GroupInfo;
import com.netease.nimlib.sdk.ImServer;
import com.zentarel.activity.ContactsActivity;
import com.zentarel.activity.InvitationActivity;
import com.zentarel.activity.InviteFriendActivity;
import com.zentarel.activity.InviteFriendActivityTest;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import phonecontacts.ContactsProvider;
import reacthost.JsHost;

/**
 * The start command (README): starts the stand-ins, signs in a seeded account as the host app
 * would, opens the screen named on the command line under Robolectric the way its caller does and
 * prints what it shows; in a chat room, another member then speaks.
 */
public class ShowScreen extends RoomTestBase {
    private static final String NEWS = "896141c7cc054ea19170d27a5d833a80";
    private static final String GUEST_ROOM = "3820009";
    private static final List<String> SCREENS = Arrays.asList("chatroom", "vip", "rooms", "guest", "interact",
            "sofa", "ask", "listen", "answers", "answer", "answered", "multianswer", "submit", "questions",
            "details",
            "history", "endtime", "report", "account",
            "contacts", "invite", "invitation", "rn");
    /** screens that the guest, not the default user demo01, opens; demo02 asked the questions */
    private static final List<String> GUEST_SCREENS = Arrays.asList("answers", "answer", "answered", "multianswer", "submit",
            "endtime");

    public static void main(String[] args) {
        System.setProperty("show.args", String.join("\u0001", args));
        Result result = new JUnitCore().run(ShowScreen.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() throws Exception {
        String[] args = System.getProperty("show.args", "").split("\u0001");
        String screen = args[0].isEmpty() ? "chatroom" : args[0];
        if (!SCREENS.contains(screen)) {
            throw new IllegalArgumentException("unknown screen " + screen + "; one of " + SCREENS);
        }
        String account = args.length > 1 ? args[1]
                : GUEST_SCREENS.contains(screen) ? "guest01" : screen.matches("questions|details") ? "demo02" : "demo01";
        signIn(account);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String room = null; // the chat room in which another member speaks
        switch (screen) {
            case "chatroom":
                ChatRoomActivity.start(host, NEWS);
                room = "5040334";
                break;
            case "vip":
                VipChatRoomActivity.start(host, GUEST_ROOM);
                room = GUEST_ROOM;
                break;
            case "rooms":
                VipChatRoomActivitys.start(host, NEWS);
                room = "5040334";
                break;
            case "guest":
                GuestActivity.start(host, GUEST_ROOM, true);
                room = GUEST_ROOM;
                break;
            case "interact":
                VipInteractActivity.start(host, NEWS);
                break;
            case "sofa":
                SofaGuestActivity.start(host, GUEST_ROOM, NEWS);
                break;
            case "ask": // demo01 taps 提问 on guest01's row of the online guests and asks a free question
                SofaGuestActivity.start(host, GUEST_ROOM, NEWS);
                host = open(shadowOf(host).getNextStartedActivity());
                waitShows(host.getWindow().getDecorView(), "提问");
                tap(host, R.id.user_ask);
                final Activity ask = open(shadowOf(host).getNextStartedActivity());
                ((EditText) ask.findViewById(R.id.addContentEt)).setText("这条新闻之后还会有什么变化？");
                ask.findViewById(R.id.submitQuestionTv).performClick();
                waitFor(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return ask.isFinishing();
                    }
                });
                tap(host, R.id.user_ask); // and asks again: the wall shows the question
                break;
            case "listen":
                askAndAnswer();
                PaidEavesdropActivity.start(host, GUEST_ROOM);
                break;
            case "answers":
                askAndAnswer();
                MyAnswerActivity.start(host, GUEST_ROOM);
                break;
            case "submit": // the guest records an answer and taps submit
            case "answer": // the guest taps an open question
            case "answered": // the guest taps a question on the answered tab
            case "multianswer": // the guest selects all open questions and answers them
                askAndAnswer();
                MyAnswerActivity.start(host, GUEST_ROOM);
                host = open(shadowOf(host).getNextStartedActivity());
                if (screen.equals("multianswer")) {
                    tap(host, R.id.multiple_answer_tv);
                    tap(host, R.id.all_select_tv);
                    tap(host, R.id.answer_tv);
                } else {
                    if (screen.equals("answered")) {
                        tap(host, R.id.already_answered_lin);
                        settle();
                    }
                    tapRow(host);
                }
                if (screen.equals("submit")) {
                    host = open(shadowOf(host).getNextStartedActivity());
                    tap(host, R.id.answer_edit);
                    // the microphone: MediaRecorder writes no file under Robolectric
                    Files.write(Paths.get((String) ReflectionHelpers.getField(host, "currentAudioPath")), new byte[]{1, 2, 3});
                    shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
                    tap(host, R.id.answer_edit);
                    tap(host, R.id.answer_submit);
                }
                break;
            case "questions":
            case "details": // the asker taps the answered question
                askAndAnswer();
                MyquestionActivity.start(host, GUEST_ROOM);
                if (screen.equals("details")) {
                    host = open(shadowOf(host).getNextStartedActivity());
                    tapRow(host);
                }
                break;
            case "history":
                HistoryGuestRoomActivity.start(host, NEWS);
                break;
            case "endtime":
                // the room's creator taps the end-time icon of the interaction room
                VipInteractActivity.start(host, NEWS);
                host = open(shadowOf(host).getNextStartedActivity());
                final View modify = host.findViewById(R.id.modify_layout_id);
                waitFor(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return modify.getVisibility() == View.VISIBLE;
                    }
                });
                modify.performClick();
                break;
            case "report":
                host.startActivity(new Intent(host, ReportActivity.class).putExtra("room_id", "5040334"));
                break;
            case "account":
                Bundle bundle = new Bundle();
                bundle.putSerializable(SelectAccountActivity.GROUP_INFO, (Serializable) testGroups());
                host.startActivity(new Intent(host, SelectAccountActivity.class).putExtra(SelectAccountActivity.GROUP_INFO, bundle));
                break;
            case "contacts": // the user has two IM friends
                ImServer.get().addFriend(account, account.equals("demo02") ? "demo01" : "demo02");
                ImServer.get().addFriend(account, account.equals("guest01") ? "guest02" : "guest01");
                host.startActivity(new Intent(host, ContactsActivity.class));
                break;
            case "invite":
                // the phone's owner has saved contacts; the user has an IM friend
                Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
                InviteFriendActivityTest.addContact("老王", "13900000009");
                InviteFriendActivityTest.addContact("小红", "13800000002");
                ImServer.get().addFriend(account, "demo02");
                host.startActivity(new Intent(host, InviteFriendActivity.class).putExtra("room_id", "5040334"));
                break;
            case "invitation":
                host.startActivity(new Intent(host, InvitationActivity.class).putExtra("account", "demo02")
                        .putExtra("name", "小红").putExtra("room_id", "5040334"));
                break;
            default: // "rn": the React Native host shows the chat view for room 5040334
                JsHost.showChatView(host);
                settle();
                room = "5040334";
        }
        Activity activity = room != null && screen.equals("rn") ? host : open(shadowOf(host).getNextStartedActivity());
        System.out.println("== " + screen + " (" + activity.getClass().getSimpleName() + ") as " + account);
        print(activity);
        if (room != null) {
            String other = account.equals("guest01") ? "demo02" : "guest01";
            ImServer.get().enterAs(room, other, server.users.get(other).getString("name"));
            ImServer.get().sendTextAs(room, other, "大家好，我是" + server.users.get(other).getString("name"));
            settle();
            System.out.println("-- after " + other + " entered and spoke:");
            print(activity);
        }
    }

    private Activity open(Intent intent) {
        Activity activity = Robolectric.buildActivity(activity(intent), intent).setup().get();
        settle();
        settle();
        return activity;
    }

    /** A tap a second after the last one, so that it is not taken for a double tap. */
    private static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        activity.findViewById(id).performClick();
    }

    /** Taps the last row of the screen's pull-to-refresh list (its first row is the header). */
    private static void tapRow(Activity activity) {
        ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.chat_room_online_list)).getChildAt(0);
        int row = list.getAdapter().getCount() - 2;
        list.performItemClick(null, row, row);
    }

    private static void print(Activity activity) {
        System.out.print(texts(activity.getWindow().getDecorView()));
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** demo02 asks guest01 two free questions and guest01 answers the first, as the ask and answer screens do. */
    private void askAndAnswer() {
        String first = Qa.ask("demo02", "明年的房价会怎么走？", "0").getString("id");
        Qa.ask("demo02", "利率还会继续下调吗？", "0");
        Qa.answer(server, first, "answer-1.amr", "1");
    }

    /** The test-account groups as the ordinary room hands them on (gather/intoRoom's rbtList). */
    private ArrayList<GroupInfo> testGroups() {
        JSONObject news = server.news.get(NEWS);
        ArrayList<GroupInfo> groups = new ArrayList<>();
        for (Object o : news.getJSONArray("testGroups")) {
            JSONObject g = (JSONObject) o;
            JSONObject group = new JSONObject();
            group.put("groupName", g.getString("groupName"));
            ArrayList<JSONObject> users = new ArrayList<>();
            for (Object id : g.getJSONArray("userList")) {
                JSONObject u = server.users.get(id);
                JSONObject a = new JSONObject();
                a.put("loginname", u.getString("name"));
                a.put("yunId", u.getString("yunId"));
                a.put("token", u.getString("token"));
                a.put("sex", u.getIntValue("sex"));
                users.add(a);
            }
            group.put("userList", users);
            groups.add(JSON.toJavaObject(group, GroupInfo.class));
        }
        return groups;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activity(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
