/*
 * Wires the chat room input bar: a text box with a send button, a "+" button that shows a row of
 * action buttons, and in VIP rooms a switch to a hold-to-talk button. Messages are built with
 * ChatRoomMessageBuilder and handed to container.proxy.sendMessage. A recording writes an AAC file
 * to the activity's cache directory from finger down to finger up; lifting sends it, while a
 * cancel or a too-short take deletes it. The owner should forward onPause and onActivityResult, so
 * that a recording stops and the actions receive results.
 */
package com.netease.im.chatroom.fragment;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrolix.R;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;

import java.io.File;
import java.util.List;

/**
 * 聊天室输入面板：发文字，操作按钮（"+" 打开），VIP 房间里可按住录音发语音
 */
public class ChatRoomInputPanel {

    /**
     * A take shorter than one second is dropped with a toast.
     */
    private static final long MIN_AUDIO_MILLIS = 1000;

    private Container container;
    private List<BaseAction> actions;

    private final EditText messageEdit;
    private final TextView audioSwitch;
    private final TextView audioRecordButton;
    private final TextView moreButton;
    private final LinearLayout actionsLayout;

    /**
     * Non-null exactly while a take is running; isRecording and stopRecord rely on this.
     */
    private MediaRecorder recorder;
    private File audioFile;
    /**
     * Taken from elapsedRealtime, which is monotonic, so wall-clock changes cannot skew the
     * duration.
     */
    private long recordStart;

    /**
     * @param view    含输入栏各控件的视图
     * @param vipRoom VIP 房间显示语音按钮
     */
    public ChatRoomInputPanel(Container container, View view, List<BaseAction> actions, boolean vipRoom) {
        messageEdit = (EditText) view.findViewById(R.id.editTextMessage);
        audioSwitch = (TextView) view.findViewById(R.id.buttonAudioMessage);
        audioRecordButton = (TextView) view.findViewById(R.id.audioRecord);
        moreButton = (TextView) view.findViewById(R.id.buttonMoreFuntionInText);
        actionsLayout = (LinearLayout) view.findViewById(R.id.actionsLayout);

        view.findViewById(R.id.buttonSendMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        messageEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing the text box hides the actions row.
                    collapse(true);
                }
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionsLayout.getVisibility() == View.VISIBLE) {
                    collapse(true);
                } else {
                    actionsLayout.setVisibility(View.VISIBLE);
                    // Only opening the row is reported to the proxy; closing it calls nothing
                    // there.
                    ChatRoomInputPanel.this.container.proxy.onInputPanelExpand();
                }
            }
        });
        audioSwitch.setVisibility(vipRoom ? View.VISIBLE : View.GONE);
        audioSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record button's visibility is the mode flag: visible means voice mode, so
                // each tap swaps it with the text box.
                boolean toAudio = audioRecordButton.getVisibility() != View.VISIBLE;
                audioRecordButton.setVisibility(toAudio ? View.VISIBLE : View.GONE);
                messageEdit.setVisibility(toAudio ? View.GONE : View.VISIBLE);
                audioSwitch.setText(toAudio ? "键盘" : "语音");
            }
        });
        audioRecordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN starts a take, ACTION_UP sends it and ACTION_CANCEL discards it.
                // Returning true keeps the later events of the gesture coming here, which
                // ACTION_UP needs.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecord();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    stopRecord(false);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopRecord(true);
                }
                return true;
            }
        });
        // container is first assigned in reload, and the listeners above read it only later, when
        // they fire.
        reload(container, actions);
    }

    /** 换一个会话；actions 为 null 时沿用原来的操作按钮 */
    public void reload(Container container, List<BaseAction> actions) {
        this.container = container;
        // A null actions keeps the previous list; the first call, from the constructor, needs a
        // non-null list because this.actions starts out null.
        if (actions != null) {
            this.actions = actions;
        }
        actionsLayout.removeAllViews();
        for (final BaseAction action : this.actions) {
            // Each action is pointed at the new container before its button is built.
            action.setContainer(container);
            TextView button = new TextView(container.activity);
            button.setText(action.getTitle());
            button.setGravity(Gravity.CENTER);
            button.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
            // A width of 0 with weight 1 splits the row evenly; with four actions, each button
            // gets a quarter.
            button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick();
                }
            });
            actionsLayout.addView(button);
        }
        // With no actions, the "+" button is hidden; in every case the row starts closed.
        moreButton.setVisibility(this.actions.isEmpty() ? View.GONE : View.VISIBLE);
        actionsLayout.setVisibility(View.GONE);
    }

    private void sendText() {
        String text = messageEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The box is cleared only when sendMessage returns true, so a refused message stays in the
        // box for another try.
        if (container.proxy.sendMessage(ChatRoomMessageBuilder.createChatRoomTextMessage(container.account, text))) {
            messageEdit.setText("");
        }
    }

    /** 收起打开的操作按钮；有东西收起时返回 true */
    public boolean collapse(boolean immediately) {
        if (actionsLayout.getVisibility() == View.VISIBLE) {
            actionsLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    /**
     * Leaving the screen in the middle of a take discards it instead of sending it.
     */
    public void onPause() {
        if (isRecording()) {
            stopRecord(true);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every action receives every result, so each action must check requestCode itself.
        for (BaseAction action : actions) {
            action.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void startRecord() {
        // The millisecond timestamp in the name keeps successive takes in separate files.
        audioFile = new File(container.activity.getCacheDir(), "audio_" + System.currentTimeMillis() + ".aac");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(audioFile.getPath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // A failure in setup or start releases and clears the recorder, so the later ACTION_UP
            // finds nothing and sends nothing.
            recorder.release();
            recorder = null;
            Toast.makeText(container.activity, "录音失败", Toast.LENGTH_SHORT).show();
            return;
        }
        recordStart = SystemClock.elapsedRealtime();
        audioRecordButton.setText("松开 发送");
    }

    private void stopRecord(boolean cancel) {
        if (recorder == null) {
            return;
        }
        // Measured before stop, so the time stop itself takes is not counted.
        long duration = SystemClock.elapsedRealtime() - recordStart;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop throws when no audio was captured, for example after an instant tap, so the
            // take is treated as cancelled.
            cancel = true;
        }
        recorder.release();
        recorder = null;
        audioRecordButton.setText("按住 说话");
        // Example: a take held for 700 ms and not cancelled is under 1000, so it shows the toast
        // and is deleted; one held for 2400 ms is sent with a duration of 2400.
        if (!cancel && duration < MIN_AUDIO_MILLIS) {
            Toast.makeText(container.activity, "录音时间太短", Toast.LENGTH_SHORT).show();
            cancel = true;
        }
        if (cancel) {
            // The result of delete is ignored.
            audioFile.delete();
            return;
        }
        // The file is not deleted after sending and stays in the cache directory.
        container.proxy.sendMessage(ChatRoomMessageBuilder.createChatRoomAudioMessage(container.account, audioFile, duration));
    }
}
