/*
 * Tests the screen where guest01 answers an open question, reached by tapping a question row in
 * MyAnswerActivity after question "q1" is seeded. The tests record through helpers, play the
 * recording back and submit it with a price and listen count. They then check what the test server
 * received. Other tests cover the three-second minimum, the 30-second cap, re-recording and
 * pressing back mid-recording.
 */
package com.netease.im.chatroom.activity;

import static com.netease.im.chatroom.activity.MyAnswerActivityTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.R;
import com.garrolix.RoomTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class AnswerActivityTest extends RoomTestBase {

    private AnswerActivity open() {
        question(server, "q1", 0, 60 * MIN);
        signIn("guest01");
        return screen(AnswerActivity.class, tapRow(MyAnswerActivityTest.open(), 1));
    }

    /**
     * The screen keeps the path of its current recording in a private field; the tests read it to
     * find the file on disk and its upload key.
     */
    private static String path(AnswerActivity a) {
        return ReflectionHelpers.getField(a, "currentAudioPath");
    }

    @Test
    public void recordPlaySubmitUploadsAndAnswers() throws Exception {
        final AnswerActivity a = open();
        assertEquals("问题q1", ((TextView) a.findViewById(R.id.answer_content)).getText().toString());
        byte[] audio = record(a, 4);
        assertTrue(a.findViewById(R.id.answer_submit).isEnabled());

        // A 2000 ms clip lets Robolectric prepare the recording for playback, and idling 3 s below
        // runs past its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path(a)), new ShadowMediaPlayer.MediaInfo(2000, 0));
        tap(a, R.id.answer_edit);
        MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "maudioMnager"), "player");
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // After the clip completes, the audio manager drops its player, so the field reads null.
        assertEquals(null, ReflectionHelpers.getField(ReflectionHelpers.getField(a, "maudioMnager"), "player"));

        // An empty price is refused with a toast before anything is sent; a price of "1.5" with 3
        // listens then goes through.
        submit(a, "", "3");
        assertEquals("请填写收听价格和收听次数", ShadowToast.getTextOfLatestToast());
        submit(a, "1.5", "3");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MyAnswerActivity.ANSWER_SUCCESS, shadowOf(a).getResultCode());
        JSONObject answer = server.answers.get(0);
        // The upload key is the recording's file name, and answerUrl is that key under the media
        // host.
        String key = new File(path(a)).getName();
        assertEquals("http://media.example/" + key, answer.getString("answerUrl"));
        assertArrayEquals(audio, server.media.get(key));
        assertEquals(1.5f, answer.getFloatValue("money"), 0);
        assertEquals(3, answer.getIntValue("listenLimit"));
        assertEquals(1, server.questions.get(0).getIntValue("status"));
    }

    @Test
    public void underThreeSecondsIsRefusedThirtyStopsAndReRecordDeletes() throws Exception {
        AnswerActivity a = open();
        record(a, 0);
        assertEquals("录音不能低于3秒", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(path(a)).exists());
        assertFalse(a.findViewById(R.id.answer_submit).isEnabled());

        tap(a, R.id.answer_edit);
        // Idling 31 s passes the 30-second cap, so recording stops by itself at "30s" and submit
        // becomes available.
        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        assertEquals("30s", ((TextView) a.findViewById(R.id.audio_time)).getText().toString());
        assertTrue(a.findViewById(R.id.answer_submit).isEnabled());

        // Creates the file so that its removal by re-record can be seen.
        new File(path(a)).createNewFile();
        tap(a, R.id.re_recorded);
        assertFalse(new File(path(a)).exists());
        assertFalse(a.findViewById(R.id.answer_submit).isEnabled());
        assertTrue(server.answers.isEmpty());
    }

    @Test
    public void backWhileRecordingEndsTheRecorderAndCountdown() {
        question(server, "q1", 0, 60 * MIN);
        signIn("guest01");
        backWhileRecording(controller(AnswerActivity.class, tapRow(MyAnswerActivityTest.open(), 1)));
    }
}
