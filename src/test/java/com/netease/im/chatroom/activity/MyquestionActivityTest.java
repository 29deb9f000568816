/*
 * Walks the asker's own question list through to playing an answer. Qa seeds two questions from
 * demo02, one of them answered, and one from demo01. recordPlays returns a list the test watches
 * for the played file's data source. Signed in as demo02, the list must show only demo02's two
 * questions with their answered state. Tapping the answered one opens QuestionDetailsActivity,
 * whose audio row fetches the answer to a local file and plays it; back finishes the details and
 * stops playback.
 */
package com.netease.im.chatroom.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garrolix.R;
import com.garrolix.RoomTestBase;
import com.netease.im.audio.AudioControl;
import com.netease.im.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

public class MyquestionActivityTest extends RoomTestBase {

    @Test
    public void myQuestionsListAndDetailsPlayTheAnswerAudio() throws Exception {
        String answered = Qa.ask("demo02", "这个政策什么时候开始实施？", "0").getString("id");
        Qa.answer(server, answered, "k1", "0");
        Qa.ask("demo02", "第二个问题还没有人回答呢？", "0");
        // A question from another user must not appear in demo02's list.
        Qa.ask("demo01", "别人的问题不在我的提问里", "0");
        final List<DataSource> played = Qa.recordPlays();
        signIn("demo02");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyquestionActivity.start(host, Qa.ROOM);
        MyquestionActivity list = Robolectric.buildActivity(MyquestionActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final ListView lv = (ListView) ((ViewGroup) list.findViewById(R.id.chat_room_online_list)).getChildAt(0);
        // Once the list has an adapter, the first load has finished.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lv.getAdapter() != null;
            }
        });
        String shown = texts(list.getWindow().getDecorView());
        // Each row reads as the question, the answerer's name and the answered state, in that
        // order.
        assertTrue(shown, shown.contains("第二个问题还没有人回答呢？\n张教授\n未回答"));
        assertTrue(shown, shown.contains("这个政策什么时候开始实施？\n张教授\n已回答"));
        assertFalse(shown.contains("别人的问题"));

        // Position 2 opens the answered question; the view argument is null.
        lv.performItemClick(null, 2, 0);
        QuestionDetailsActivity details = Robolectric.buildActivity(QuestionDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(texts(details.getWindow().getDecorView()).contains("这个政策什么时候开始实施？"));
        ListView audio = (ListView) details.findViewById(R.id.audio_lv);
        audio.getAdapter().getView(0, null, audio).findViewById(R.id.audio_rl_layout).performClick();
        // The audio is expected at FileUtils.getPath() followed by the media key.
        final String path = FileUtils.getPath() + "k1";
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return played.contains(DataSource.toDataSource(path));
            }
        });
        // The local file must hold the bytes the server stored for k1.
        assertArrayEquals("audio k1".getBytes(), Files.readAllBytes(new File(path).toPath()));
        assertTrue(AudioControl.getInstance().isPlaying(path));

        details.findViewById(R.id.back_linear).performClick();
        assertTrue(details.isFinishing());
        // Leaving the details screen must stop the clip that is still playing.
        assertFalse(AudioControl.getInstance().isPlaying(path));
    }
}
