/*
 * Tests the guest's answered-question screen. open() signs in guest01, opens MyAnswerActivity and
 * switches to its answered tab. Once "问题q2" is listed it taps the row, then waits for the answer
 * rows to load before each test acts. Each test first seeds the question and its answer on the
 * test server. The tests cover playing an answer's audio, recalling it, an answer record with no
 * audio, and the refusal to recall an old answer on an expired question.
 */
package com.netease.im.chatroom.activity;

import static com.netease.im.chatroom.activity.MyAnswerActivityTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrolix.R;
import com.garrolix.RoomTestBase;
import com.netease.im.audio.AudioControl;
import com.netease.im.utils.FileUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;

import appserver.AppServer;

public class AlreadyAnswerActivityTest extends RoomTestBase {

    /** Opened from the answered tab of MyAnswerActivity; waits for the answer rows. */
    private AlreadyAnswerActivity open() {
        signIn("guest01");
        MyAnswerActivity list = MyAnswerActivityTest.open();
        tap(list, R.id.already_answered_lin);
        final MyAnswerActivity l = list;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(l).contains("问题q2");
            }
        });
        final AlreadyAnswerActivity a = screen(AlreadyAnswerActivity.class, tapRow(list, 1));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(rowsOf(a)).contains("免费");
            }
        });
        return a;
    }

    /**
     * The list is looked up again on each call, so the polling waits see it as it is now rather
     * than through a stale reference.
     */
    static ListView rowsOf(AlreadyAnswerActivity a) {
        return laid((ListView) a.findViewById(R.id.already_list_id));
    }

    @Test
    public void answersPlayAndRecall() throws Exception {
        question(server, "q2", 0, 60 * MIN);
        answer(server, "q2", "k2", MIN);
        final AlreadyAnswerActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.audio_rl).getVisibility());

        final String local = FileUtils.getPath() + "k2";
        // Robolectric's MediaPlayer prepares only a data source it has media info for. Registering
        // 4000 ms for the local path lets the tap start playback instead of failing in
        // preparation.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(4000, 0));
        rowsOf(a).getChildAt(0).findViewById(R.id.audio_rl_layout).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AudioControl.getInstance().isPlaying(local);
            }
        });
        // The clip plays from the local file named by its key "k2", and that file holds the bytes
        // {1,2,3}.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(local).toPath()));

        rowsOf(a).getChildAt(0).findViewById(R.id.revoke_tv).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowsOf(a).getCount() == 0;
            }
        });
        assertTrue(server.answers.isEmpty());
    }

    @Test
    public void anAnswerWithoutAudioIsListedAndDoesNotPlay() {
        question(server, "q2", 0, 60 * MIN);
        answer(server, "q2", "k2", MIN);
        // Replaces the answer-list endpoint so that the one answer it returns, "aq2", carries an
        // id and a price of 0 but no audio address.
        server.register("gather/answer", new AppServer.Endpoint() {
            @Override
            public Object handle(Map<String, String> params) {
                return new JSONObject().fluentPut("id", "q2").fluentPut("questionAnswerList",
                        new JSONArray().fluentAdd(new JSONObject().fluentPut("id", "aq2").fluentPut("money", 0)));
            }
        });
        AlreadyAnswerActivity a = open();
        rowsOf(a).getChildAt(0).findViewById(R.id.audio_rl_layout).performClick();
        assertEquals("播放失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recallIsRefusedAfterFiveMinutesAndExpiredQuestionTakesNoMore() {
        // With these seeded times the screen shows the overdue mark, and recall is refused with
        // the five-minute toast while the answer stays on the server.
        question(server, "q2", 120 * MIN, -MIN);
        answer(server, "q2", "k2", 6 * MIN);
        AlreadyAnswerActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.overdue_tv).getVisibility());
        rowsOf(a).getChildAt(0).findViewById(R.id.revoke_tv).performClick();
        assertEquals("超过5分钟不能撤回", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.answers.size());
    }
}
