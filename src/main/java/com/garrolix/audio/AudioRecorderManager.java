/*
 * Records microphone audio as AAC into one file whose path is fixed in the constructor, and plays
 * that file back. Each start has a matching stop: startRecording pairs with stopRecording, and
 * playRecording pairs with stopPlaying. Each stop method releases its object and clears the field,
 * and does nothing when the field is already null.
 */
package com.garrolix.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import com.netease.im.utils.FileUtils;

import java.io.IOException;

/**
 * 录一段回答（文件在音频目录下，以上传的 key 为名），并可回放；回放放完时通知 PlayCallBack。
 * 录音时长的限制（3 到 30 秒）由调用的页面计时。
 */
public class AudioRecorderManager {

    private static final String TAG = "AudioRecorderManager";

    private final PlayCallBack callBack;
    private final String currentAudioPath;
    private MediaRecorder recorder;
    private MediaPlayer player;

    public AudioRecorderManager(Context context, PlayCallBack callBack, String key) {
        this.callBack = callBack;
        // The key is appended to FileUtils.getPath() with no separator, so that path must end with
        // one for the file to land inside the audio directory.
        this.currentAudioPath = FileUtils.getPath() + key;
    }

    public String getCurrentAudioPath() {
        return currentAudioPath;
    }

    /**
     * MediaRecorder requires the source, format, encoder and output file to be set in this order
     * before prepare. If prepare fails, the error is only logged and recorder stays set, so a
     * later stopRecording still releases it.
     */
    public void startRecording() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(currentAudioPath);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            Log.e(TAG, "record failed", e);
        }
    }

    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() 在还没有录到数据时抛出
            Log.e(TAG, "stop failed", e);
        }
        // Release runs whether or not stop threw.
        recorder.release();
        recorder = null;
    }

    /**
     * The completion callback fires when playback ends, but the player stays allocated until
     * stopPlaying releases it.
     */
    public void playRecording() {
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                callBack.onCompleteCallBack();
            }
        });
        try {
            player.setDataSource(currentAudioPath);
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e(TAG, "play failed", e);
        }
    }

    public void stopPlaying() {
        if (player == null) {
            return;
        }
        player.stop();
        player.release();
        player = null;
    }
}
