/*
 * Checks that the AudioControl singleton the screens share keeps one MediaPlayer at a time. Each
 * start overload tried here releases the player the previous start created before it plays the new
 * path, and stopPlay ends playback. After every start the test reads the manager's private player
 * through reflection and keeps it. It then asserts that Robolectric reports the earlier player in
 * the END state, which a released MediaPlayer reaches.
 */
package com.netease.im.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.netease.im.chatroom.activity.Qa;
import com.netease.im.chatroom.module.AllquestionInfo;
import com.netease.im.chatroom.module.PayAnswerDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The one player the screens share: a new start ends the clip playing before it. */
@RunWith(RobolectricTestRunner.class)
public class AudioControlTest {
    private final AudioControl control = AudioControl.getInstance();
    private final AudioControl.AudioPlayCallback callback = new AudioControl.AudioPlayCallback() {
        @Override
        public void compleCallBack() {
        }
    };

    private MediaPlayer player() {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(control, "audioPlayerManager"), "player");
    }

    private static void assertReleased(MediaPlayer earlier) {
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(earlier).getState());
    }

    @Test
    public void eachStartReleasesTheEarlierPlayerAndStopEndsTheAnswer() {
        Qa.recordPlays();
        // Clears whatever an earlier test left playing on the shared singleton, so the first start
        // has no older player to release.
        control.stopPlay();
        control.startPlayList(callback, "/audio/a");
        MediaPlayer earlier = player();
        control.startPlayList(callback, "/audio/a");
        assertReleased(earlier);
        assertTrue(player().isPlaying());

        earlier = player();
        control.startPlayList("1", callback, "/audio/a");
        assertReleased(earlier);
        earlier = player();
        control.startPlayList("1", callback, "/audio/b");
        assertReleased(earlier);

        earlier = player();
        control.startPlay(callback, "/audio/c");
        assertReleased(earlier);

        PayAnswerDetails answer = new PayAnswerDetails();
        answer.setId("7");
        control.startPlay(answer, callback, "/audio/d");
        earlier = player();
        control.startPlay(answer, callback, "/audio/d");
        assertReleased(earlier);
        AllquestionInfo same = new AllquestionInfo();
        same.setId("7");
        // An AllquestionInfo with the same id "7" counts as playing, so isPlaying matches the
        // answer by its id rather than by object or type.
        assertTrue(control.isPlaying(same));
        control.stopPlay();
        assertFalse(control.isPlaying(same));
    }
}
