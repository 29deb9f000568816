package com.garrolix.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Plays one audio file with a MediaPlayer and tells its callback when the file has played to
 * the end; stop() ends it without telling.
 */
public class AudioPlayerManager {
    private final PlayCallBack callBack;
    private MediaPlayer player;

    /**
     * The context is not kept.
     */
    public AudioPlayerManager(Context context, PlayCallBack callBack) {
        this.callBack = callBack;
    }

    public void play(String path) {
        // Any earlier player is released first, so only one file plays at a time.
        stop();
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is released before the callback runs, so the callback may call play
                // again.
                stop();
                if (callBack != null) {
                    callBack.onCompleteCallBack();
                }
            }
        });
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e("AudioPlayerManager", "play " + path, e);
            // If the path or file is bad, the player is released and the callback is never told.
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
