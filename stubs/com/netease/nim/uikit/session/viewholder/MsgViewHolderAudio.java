/* Stand-in for the NIM UI kit's MsgViewHolderAudio (stubs/): an audio message row showing the length; a click plays the file or stops it (one player for all rows). */
package com.netease.nim.uikit.session.viewholder;

import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;

public class MsgViewHolderAudio extends MsgViewHolderBase {

    private static MediaPlayer player;

    /** Uuid of the message being played, or null. */
    private static String playingUuid;

    protected TextView durationLabel;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        durationLabel = new TextView(context);
        return durationLabel;
    }

    @Override
    protected void bindContentView() {
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        long seconds = (attachment.getDuration() + 500) / 1000;
        boolean playing = message.getUuid().equals(playingUuid);
        durationLabel.setText((playing ? "■ " : "▶ ") + seconds + "\"");
    }

    @Override
    protected void onItemClick() {
        boolean wasPlaying = message.getUuid().equals(playingUuid);
        stop();
        if (!wasPlaying) {
            play();
        }
        changed();
    }

    private void play() {
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(attachment.getPath());
            mp.prepare();
        } catch (Exception e) {
            mp.release();
            Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
            return;
        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer finished) {
                if (finished == player) {
                    stop();
                    changed();
                }
            }
        });
        mp.start();
        player = mp;
        playingUuid = message.getUuid();
    }

    private static void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        playingUuid = null;
    }

    private void changed() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            bindContentView();
        }
    }
}
