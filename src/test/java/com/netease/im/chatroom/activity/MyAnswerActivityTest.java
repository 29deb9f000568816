/*
 * Tests the guest's question list with its unanswered, answered and expired tabs, and also holds
 * helpers the answer-screen tests share. question and answer add records straight to the test
 * server's lists, with times taken relative to now so a question can be open or past its deadline.
 * open starts the list from an Activity and waits until it shows either its empty hint or rows.
 * list, rows and tapRow reach the ListView inside the pull-to-refresh wrapper, laying it out
 * first. controller, record, submit and backWhileRecording drive an answer screen from recording
 * through to the SubmitSelectActivity result.
 */
package com.netease.im.chatroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrolix.R;
import com.garrolix.RoomTestBase;
import com.netease.im.chatroom.module.AnswerInfo;
import com.netease.nim.uikit.common.ui.ptr.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

public class MyAnswerActivityTest extends RoomTestBase {

    static final String ROOM = "3820009";
    /**
     * One minute in milliseconds, so 60 * MIN is one hour.
     */
    static final long MIN = 60 * 1000L;

    /** A paid-for question from demo01 to guest01 in the guest room, asked ago ms ago, open for open ms more. */
    static JSONObject question(AppServer s, String id, long ago, long open) {
        // createTime is now minus ago and endTime is now plus open. A negative open, such as -MIN,
        // puts the deadline a minute in the past.
        long now = System.currentTimeMillis();
        JSONObject q = new JSONObject();
        q.fluentPut("id", id).fluentPut("roomId", ROOM).fluentPut("userId", "demo01").fluentPut("nickName", "demo01")
                .fluentPut("guestId", "guest01").fluentPut("content", "问题" + id).fluentPut("money", "2.00")
                .fluentPut("createTime", now - ago).fluentPut("endTime", now + open).fluentPut("status", 0).fluentPut("paid", true);
        s.questions.add(q);
        return q;
    }

    /** guest01's answer to question qid, given ago ms ago, its audio stored under key. */
    static JSONObject answer(AppServer s, String qid, String key, long ago) {
        JSONObject a = new JSONObject();
        // The id is "a" plus the question id. answerUrl is the media prefix plus key, the same
        // prefix the tests strip to find the stored bytes.
        a.fluentPut("id", "a" + qid).fluentPut("questionId", qid).fluentPut("roomId", ROOM).fluentPut("userId", "guest01")
                .fluentPut("nickName", "guest01").fluentPut("userImg", "").fluentPut("answerUrl", "http://media.example/" + key)
                .fluentPut("lastTime", 4).fluentPut("money", 0f).fluentPut("listenLimit", 5).fluentPut("listenNum", 0)
                .fluentPut("createTime", System.currentTimeMillis() - ago).fluentPut("listeners", new JSONArray());
        s.answers.add(a);
        // A few bytes are stored under the key, so the answer's media can be found on the server.
        s.media.put(key, new byte[]{1, 2, 3});
        return a;
    }

    static void tap(Activity a, int id) {
        // Advancing the main looper one second before each click runs queued work and keeps
        // consecutive taps a second apart.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        a.findViewById(id).performClick();
    }


    /** Started as the interaction room's icon starts it, from an activity; waits for the open tab. */
    static MyAnswerActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyAnswerActivity.start(host, ROOM);
        final MyAnswerActivity a = Robolectric.buildActivity(MyAnswerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Either the no-data hint is showing or the list count is above two; either one
                // means the first load has finished.
                return a.findViewById(R.id.paid_eavesdrop_hit).getVisibility() == View.VISIBLE || list(a).getCount() > 2;
            }
        });
        return a;
    }

    static ListView list(Activity a) {
        // The PullToRefreshListView's first child is the ListView that holds the rows.
        return laid((ListView) ((PullToRefreshListView) a.findViewById(R.id.chat_room_online_list)).getChildAt(0));
    }

    static ListView laid(ListView list) {
        // ListView creates its row views only during layout, so the list is measured and laid out
        // at a fixed 480 by 2000 pixels before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    static String rows(Activity a) {
        // A hidden list, as on an empty tab, reads as no text, so its old rows are not counted.
        return a.findViewById(R.id.chat_room_online_list).getVisibility() == View.VISIBLE ? texts(list(a)) : "";
    }

    /** Taps the row (1 = first, after the header) and answers the screen it started. */
    static Intent tapRow(Activity a, int row) {
        ListView list = list(a);
        // The child index is passed as both position and id. The activity the click starts is then
        // read back from the shadow.
        list.performItemClick(list.getChildAt(row), row, row);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Builds the screen from the intent its caller built and waits for its loading to end. */
    static <T extends Activity> T screen(Class<T> c, Intent intent) {
        return controller(c, intent).get();
    }

    /** As screen, keeping the controller that can destroy it. */
    static <T extends Activity> ActivityController<T> controller(Class<T> c, Intent intent) {
        ActivityController<T> a = Robolectric.buildActivity(c, intent).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Loading shows a dialog; the screen counts as ready once the latest dialog is no
                // longer showing.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return a;
    }

    /** Taps record, then the on-screen back, and destroys the screen; the recorder and countdown must end with it. */
    static void backWhileRecording(ActivityController<? extends Activity> c) {
        Activity a = c.get();
        tap(a, R.id.answer_edit);
        // The field is read under its name as written in the activity. The recorder object is kept
        // so its state can still be checked after the screen is destroyed.
        Object recorder = ReflectionHelpers.getField(a, "maudioMnager");
        tap(a, R.id.back_linear);
        assertTrue(a.isFinishing());
        // Driving pause, stop and destroy runs the teardown that must release the recorder.
        c.pause().stop().destroy();
        assertNull(ReflectionHelpers.getField(recorder, "recorder"));
        // Idling 31 seconds gives any countdown that kept running time to fire. The submit button
        // must still be disabled afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        assertFalse(a.findViewById(R.id.answer_submit).isEnabled());
    }

    /** Records for the given seconds, the test writing the microphone's bytes to the recorder's path. */
    static byte[] record(Activity a, int seconds) throws Exception {
        tap(a, R.id.answer_edit);
        byte[] audio = ("audio" + seconds).getBytes();
        // currentAudioPath is where the recorder writes, so the test puts known bytes there
        // itself.
        Files.write(Paths.get((String) ReflectionHelpers.getField(a, "currentAudioPath")), audio);
        // Advancing the looper by the given seconds gives the recording that length before the
        // second tap stops it.
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
        tap(a, R.id.answer_edit);
        return audio;
    }

    /** Submits through SubmitSelectActivity with the given price and listen limit. */
    static void submit(Activity a, String money, String limit) {
        tap(a, R.id.answer_submit);
        // Submit starts SubmitSelectActivity for a result, and the same intent is used to build
        // that screen here.
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        SubmitSelectActivity s = Robolectric.buildActivity(SubmitSelectActivity.class, i).setup().get();
        ((EditText) s.findViewById(R.id.submit_money_edit)).setText(money);
        ((EditText) s.findViewById(R.id.submit_eavesdrop_num_edit)).setText(limit);
        s.findViewById(R.id.submit_select_ok).performClick();
        // The chooser's result code and intent are delivered back to the answer screen, as the
        // framework does when the chooser returns.
        shadowOf(a).receiveResult(i, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    @Test
    public void threeTabsAndTapsOpenTheAnswerScreens() {
        question(server, "q1", 0, 60 * MIN);
        question(server, "q2", 0, 60 * MIN);
        answer(server, "q2", "k2", 0);
        // Asked two hours ago with a deadline one minute past, q3 belongs on the expired tab.
        question(server, "q3", 120 * MIN, -MIN);
        signIn("guest01");
        final MyAnswerActivity a = open();
        // Lines that start with a four-digit year are stripped out. Only q1 is left, because q2
        // has an answer and q3 is past its deadline.
        assertEquals("demo01\n¥ 2.00\n问题q1\n", rows(a).replaceAll("\\d{4}-.*\n", ""));
        // Row 1 is the first data row after the header.
        Intent answer = tapRow(a, 1);
        assertEquals(AnswerActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("q1", ((AnswerInfo) answer.getParcelableExtra("ANSWER_INFO")).getId());

        tap(a, R.id.already_answered_lin);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(a).contains("问题q2");
            }
        });
        Intent already = tapRow(a, 1);
        assertEquals(AlreadyAnswerActivity.class.getName(), already.getComponent().getClassName());
        // Opened from the answered tab, the info carries isAnswer 1.
        assertEquals(1, ((AnswerInfo) already.getParcelableExtra("ANSWER_INFO")).getIsAnswer());

        tap(a, R.id.expired_lin);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The expired tab must show q3 and no longer show the answered q2.
                return rows(a).contains("问题q3") && !rows(a).contains("问题q2");
            }
        });
    }

    @Test
    public void multiSelectOpensMultAnswerAndAnswerReloadsTheOpenTab() {
        question(server, "q0", 0, 60 * MIN);
        answer(server, "q0", "k0", 0);
        question(server, "q1", 0, 60 * MIN);
        question(server, "q2", 0, 60 * MIN);
        signIn("guest01");
        final MyAnswerActivity a = open();
        // With multi-select off and nothing picked, answer is refused with a toast.
        tap(a, R.id.answer_tv);
        assertEquals("请选择要回答的问题", ShadowToast.getTextOfLatestToast());

        tap(a, R.id.multiple_answer_tv);
        assertEquals(View.VISIBLE, a.findViewById(R.id.foot_lin).getVisibility());
        list(a).getChildAt(2).findViewById(R.id.cbCheck).performClick();
        tap(a, R.id.answer_tv);
        ArrayList<AnswerInfo> picked = shadowOf(a).getNextStartedActivity().getParcelableArrayListExtra("ANSWER_INFO");
        // Checking one box yields a one-item list holding q1.
        assertEquals(1, picked.size());
        assertEquals("q1", picked.get(0).getId());

        // Select-all picks every open question, here q1 and q2, since q0 is already answered.
        tap(a, R.id.all_select_tv);
        tap(a, R.id.answer_tv);
        Intent mult = shadowOf(a).getNextStartedActivity();
        assertEquals(MultAnswerActivity.class.getName(), mult.getComponent().getClassName());
        assertEquals(2, mult.getParcelableArrayListExtra("ANSWER_INFO").size());

        // Cancel hides the footer and drops the selection, so answer is refused again.
        tap(a, R.id.cancel_tv);
        assertEquals(View.GONE, a.findViewById(R.id.foot_lin).getVisibility());
        tap(a, R.id.answer_tv);
        assertEquals("请选择要回答的问题", ShadowToast.getTextOfLatestToast());

        tap(a, R.id.already_answered_lin);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(a).contains("问题q0");
            }
        });
        // q2 is answered on the server before ANSWER_SUCCESS is delivered. The reload of the
        // unanswered tab must then drop q2 and keep q1.
        tap(a, R.id.unanswered_lin);
        answer(server, "q2", "k2", 0);
        shadowOf(a).receiveResult(mult, MyAnswerActivity.ANSWER_SUCCESS, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !rows(a).contains("问题q2") && rows(a).contains("问题q1");
            }
        });
        tap(a, R.id.already_answered_lin);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(a).contains("问题q0") && rows(a).contains("问题q2");
            }
        });
    }
}
