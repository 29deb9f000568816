/*
 * Tests the screen that answers several questions with one recording. selectAllAndAnswer seeds two
 * open questions, signs in guest01 and opens the answer list. On that list it turns on
 * multi-select, selects all and taps answer, then returns the intent that starts
 * MultAnswerActivity. The cases check three things: one recording and one submit create two
 * answers that share one uploaded audio URL; back ends the recorder and countdown; the screen
 * closes when its request to the API cannot connect.
 */
package com.netease.im.chatroom.activity;

import static com.netease.im.chatroom.activity.MyAnswerActivityTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.garrolix.R;
import com.garrolix.RoomTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class MultAnswerActivityTest extends RoomTestBase {

    /** guest01 selects both open questions and taps answer; the intent that starts MultAnswerActivity. */
    private Intent selectAllAndAnswer() {
        question(server, "q1", 0, 60 * MIN);
        question(server, "q2", 0, 60 * MIN);
        signIn("guest01");
        MyAnswerActivity list = MyAnswerActivityTest.open();
        tap(list, R.id.multiple_answer_tv);
        tap(list, R.id.all_select_tv);
        tap(list, R.id.answer_tv);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void oneRecordingAnswersEverySelectedQuestion() throws Exception {
        final MultAnswerActivity a = screen(MultAnswerActivity.class, selectAllAndAnswer());
        assertEquals("共计2个问题", ((TextView) a.findViewById(R.id.answer_count_tv)).getText().toString());

        // record writes these bytes to the recorder's file, so they are the bytes the upload must
        // carry.
        byte[] audio = record(a, 5);
        // The price is 0 and the listen limit is 10, both entered through SubmitSelectActivity.
        submit(a, "0", "10");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals(MyAnswerActivity.ANSWER_SUCCESS, shadowOf(a).getResultCode());
        assertEquals(2, server.answers.size());
        String url = server.answers.get(0).getString("answerUrl");
        assertEquals(url, server.answers.get(1).getString("answerUrl"));
        // The part of the URL after the media prefix is the key into the server's media map. The
        // bytes stored under that key must equal the recorded bytes.
        assertArrayEquals(audio, server.media.get(url.substring("http://media.example/".length())));
    }

    @Test
    public void backWhileRecordingEndsTheRecorderAndCountdown() {
        backWhileRecording(controller(MultAnswerActivity.class, selectAllAndAnswer()));
    }

    @Test
    public void anUnreachableServerForTheUploadKeyClosesTheScreen() {
        Intent intent = selectAllAndAnswer();
        // Pointing chatroom.api at localhost port 1 makes the screen's request fail. The property
        // is set after the list screen has loaded, so only MultAnswerActivity meets the failure.
        System.setProperty("chatroom.api", "http://localhost:1/");
        MultAnswerActivity a = Robolectric.buildActivity(MultAnswerActivity.class, intent).setup().get();
        waitToast("加载失败，暂时不能回答问题!");
        assertTrue(a.isFinishing());
    }
}
