/*
 * Lets a user answer a question passed in through the intent by recording a voice reply, listening
 * back to it and submitting it. On start it requests one upload key and token from the chat room
 * server. Taps on the answer button then walk a four-state cycle of record, stop, play and stop
 * play, with a countdown timer that shows the elapsed seconds and caps recording at 30 seconds.
 * Submitting opens a selection screen, and its money and listen-limit result starts an upload of
 * the audio file with that key and token. Only a successful upload leads to the answer request,
 * and the flag fields, recordTime, totalTime and currentAudioPath carry the state between these
 * steps.
 */
package com.netease.im.chatroom.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.netease.im.NeteaseCache;
import com.netease.im.chatroom.module.AnswerInfo;
import com.netease.im.chatroom.thridparty.ChatRoomHttpClient;
import com.netease.im.chatroom.thridparty.FileManager;
import com.netease.im.chatroom.widget.HeadIconView;
import com.netease.im.utils.DateUtils;
import com.netease.im.utils.DialogMakers;
import com.netease.nim.uikit.JsonUtils;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.garrolix.R;
import com.garrolix.audio.AudioRecorderManager;
import com.garrolix.audio.PlayCallBack;
import com.garrolix.base.msg.MsgUtil;
import com.garrolix.config.DemoServers;
import com.garrolix.utils.ClickUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class AnswerActivity extends Activity implements View.OnClickListener {
    private AnswerInfo mAnswerInfo;
    private HeadIconView imgIcon;
    private TextView answerName;
    private TextView tvContent; // 问题内容
    private TextView moneyTv;
    private TextView timeTv;
    private ImageButton answerEdit; //回答UI
    private TextView re_recorded; //重新录制
    private TextView submitTv;
    private AudioRecorderManager maudioMnager;
    /**
     * The four flags name the action the next tap on answer_edit performs. reSetAudioState clears
     * them and each branch of audioOper then sets the next one. Only isRecord is true at the
     * start, so the first tap records.
     */
    private boolean isRecord = true;
    private boolean isStopRecord = false;
    private boolean isPlay = false;
    private boolean isStopPlay = false;
    private CountDownTimer countDownTimer;
    /**
     * Length in seconds of the kept recording; it sets the playback countdown and is sent as
     * soundTimes.
     */
    private int recordTime;
    /**
     * Tick counter for the running countdown. It restarts at 1 on each start and stays one ahead
     * of the second last shown.
     */
    private int totalTime;

    private TextView audio_time;
    /**
     * Set from the new recorder manager each time recording starts; the upload and removeAudioFile
     * both use whatever path it holds.
     */
    private String currentAudioPath;
    private String eavesdropNum;
    /**
     * Taken as the first file name from the token response and left null if that list is empty; it
     * is handed to each new AudioRecorderManager and to the upload.
     */
    private String key;
    private String token;

    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.what;
            switch (event) {

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_layout);
        mAnswerInfo = getIntent().getParcelableExtra("ANSWER_INFO");
        // Without the question data nothing can be shown or submitted, so the screen closes before
        // any token request is sent.
        if (mAnswerInfo == null) {
            MsgUtil.showMsgShort(this, "暂时无法回答");
            finish();
        } else {
            getKeyAndToken();
            initView();
        }

    }

    private void initView() {
        findViewById(R.id.back_linear).setOnClickListener(this);
        imgIcon = (HeadIconView) findViewById(R.id.head_icon);
        imgIcon.loadBuddyAvatar(mAnswerInfo.getUserImg());
        answerName = (TextView) findViewById(R.id.answer_name);
        answerName.setText(mAnswerInfo.getUserName());
        moneyTv = (TextView) findViewById(R.id.answer_money);
        moneyTv.setText(mAnswerInfo.getMoney());
        tvContent = (TextView) findViewById(R.id.answer_content);
        tvContent.setText(mAnswerInfo.getContent());
        timeTv = (TextView) findViewById(R.id.answer_time);
        timeTv.setText(DateUtils.msecToDate(mAnswerInfo.getCreateTime()));
        audio_time = (TextView) findViewById(R.id.audio_time);
        re_recorded = (TextView) findViewById(R.id.re_recorded);
        re_recorded.setOnClickListener(this);
        answerEdit = (ImageButton) findViewById(R.id.answer_edit);
        answerEdit.setOnClickListener(this);
        submitTv = (TextView) findViewById(R.id.answer_submit);
        submitTv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Fast repeated taps are dropped, so one tap cannot advance the recording cycle twice.
        if (ClickUtils.isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back_linear:
                finish();
                break;
            case R.id.re_recorded:
                // If the recording is playing, this audioOper step stops playback and cancels its
                // countdown before the file is deleted.
                if (isStopPlay) {
                    audioOper();
                }
                // audioOper checks isRecord first, so the next tap starts a fresh recording even
                // though stopping playback above left isPlay set.
                isRecord = true;
                answerEdit.setImageResource(R.mipmap.soundrecod);
                audio_time.setText("最多录制30s,点击开始");
                removeAudioFile();
                // Submit and re-record stay disabled until a new recording of more than 3 counted
                // seconds is kept.
                switchEnabled(false);
                break;
            case R.id.answer_edit:
                audioOper();
                break;
            case R.id.answer_submit:
                Intent intent = new Intent(this, SubmitSelectActivity.class);
                startActivityForResult(intent, 400);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 with data carries the chosen money and listen limit; any other
        // result leaves the answer unsent.
        if (requestCode == 400 && resultCode == 200) {
            if (data != null) {
                money = data.getStringExtra("money");
                eavesdropNum = data.getStringExtra("eavesdrop_num");
                // The network check runs before the loading dialog opens, so an offline user only
                // gets a toast and can try again.
                if (NetworkUtil.isNetAvailable(this)) {
                    uploadAudio();
                } else {
                    MsgUtil.showMsgShort(this, "网络不可以!请检查您的网络");
                }
            }
        }
    }

    /**
     * Reward amount chosen on the selection screen, sent as money with the answer.
     */
    String money;
    private void switchEnabled(boolean isEnable) {
        if (isEnable) {
            re_recorded.setEnabled(true);
            submitTv.setEnabled(true);
            re_recorded.setTextColor(getResources().getColor(R.color.color_red_ccfa3c55));
            submitTv.setTextColor(getResources().getColor(R.color.color_red_ccfa3c55));
        } else {
            re_recorded.setEnabled(false);
            re_recorded.setTextColor(getResources().getColor(R.color.gray7));
            submitTv.setEnabled(false);
            submitTv.setTextColor(getResources().getColor(R.color.gray7));
        }

    }

    private void setAudioTime(int second) {
        audio_time.setText(second + "s");
    }

    private void removeAudioFile() {
        File file = new File(currentAudioPath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Runs one step of the cycle chosen by the flags, checked in the order record, stop recording,
     * play, stop playing. Taps, the countdown's finish and the recorder's callback all drive it.
     */
    private void audioOper() {
        if (isRecord) {
            recordTime = 0;
            startRecording();
            reSetAudioState();
            answerEdit.setImageResource(R.mipmap.play);
            isStopRecord = true;
        } else if (isStopRecord) {
            stopRecording();
            reSetAudioState();
            // totalTime is one more than the last second shown, so 3 or less means at most 2s
            // appeared. For example, ticks showing 1s and 2s leave totalTime at 3, and that
            // recording is deleted and the cycle returns to record.
            if (totalTime <= 3) {
                MsgUtil.showMsgShort(this, "录音不能低于3秒");
                isRecord = true;
                answerEdit.setImageResource(R.mipmap.soundrecod);
                removeAudioFile();
            } else {
                isPlay = true;
                answerEdit.setImageResource(R.mipmap.puase);
                switchEnabled(true);
            }
            // Cancelling ends the 30 second cap when the user stops early; after the timer's own
            // finish it changes nothing.
            countDownTimer.cancel();
            // The length of the kept recording, the last second shown, becomes the playback
            // countdown and the soundTimes value sent on submit.
            recordTime = totalTime - 1;
        } else if (isPlay) {
            // Playback counts down from recordTime. For example, a recording whose display reached
            // 12s starts a 12000 ms timer, and that timer's finish stops the playback.
            playRecording();
            reSetAudioState();
            answerEdit.setImageResource(R.mipmap.play);
            startDownTime(recordTime * 1000, 1000);
            isStopPlay = true;
        } else if (isStopPlay) {
            stopPlaying();
            reSetAudioState();
            answerEdit.setImageResource(R.mipmap.puase);
            isPlay = true;
            // Stopping playback returns to the play state, so the next tap plays the same file
            // from a new countdown.
            countDownTimer.cancel();
        }
    }

    private void reSetAudioState() {
        isRecord = false;
        isStopRecord = false;
        isPlay = false;
        isStopPlay = false;
    }

    /**
     * Invoked by the recorder manager; it advances audioOper one step, just as a tap on the answer
     * button does.
     */
    private PlayCallBack mcallBack = new PlayCallBack() {
        @Override
        public void onCompleteCallBack() {
            audioOper();
        }
    };

    private void startRecording() {
        // A new manager is made for each recording, and currentAudioPath follows the path that
        // this manager reports.
        maudioMnager = new AudioRecorderManager(this, mcallBack, key);
        currentAudioPath = maudioMnager.getCurrentAudioPath();
        maudioMnager.startRecording();
        // The 30 second countdown serves both as the elapsed-time display and as the recording
        // limit.
        startDownTime(30 * 1000, 1000);
    }

    private void stopRecording() {
        maudioMnager.stopRecording();
    }

    private void playRecording() {
        maudioMnager.playRecording();
    }

    private void stopPlaying() {
        maudioMnager.stopPlaying();
    }

    private void startDownTime(long millisInFuture, long countDownInterval) {
        // Restarting at 1 makes the first tick show 1s.
        totalTime = 1;
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // CountDownTimer gives its first tick as soon as it starts. The display therefore
                // reads 1s, 2s and so on, and totalTime ends one past the last value shown.
                setAudioTime(totalTime);
                totalTime++;
                Log.e("", "recordTime = " + totalTime);
            }

            @Override
            public void onFinish() {
                // When the countdown runs out, this stops the current recording or playback
                // through the state machine. For recording this enforces the 30 second limit; a
                // playback countdown leaves the recording's length as it is.
                if (isStopRecord) {
                    recordTime = totalTime;
                }
                audioOper();
                Log.e("", "onFinish");
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen closes, the countdown, recorder and player end with it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (maudioMnager != null) {
            maudioMnager.stopPlaying();
            maudioMnager.stopRecording();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and the method returns true, so the default back handling does not
        // also run. Recorder and player are stopped at once rather than only in onDestroy.
        boolean endEvent = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {//是否触发按键为back键
            finish();
            if (maudioMnager != null) {
                maudioMnager.stopPlaying();
                maudioMnager.stopRecording();
            }
        } else {
            endEvent = super.onKeyDown(keyCode, event);
        }
        return endEvent;
    }

    private void sumbitAnswer(String key) {
        // Posts the answer as JSON: the question id, this user's id, the uploaded file key, the
        // chosen money, recordTime as soundTimes and the listen limit.
        String url = DemoServers.chatRoomAPIServer() + "order/answerQuestion";
        HashMap<String, Object> queryParams = new HashMap<>();
        queryParams.put("questionId", mAnswerInfo.getId());
        queryParams.put("answerUId", NeteaseCache.getUserId());
        queryParams.put("answerUrl", key);
        queryParams.put("money", money);
        queryParams.put("soundTimes", recordTime);
        queryParams.put("listenLimit", eavesdropNum);
        RequestParams params = ChatRoomHttpClient.getInstance().getRequestParams(url);
        params = ChatRoomHttpClient.getInstance().getRequestParams(params, queryParams);
        params.setAsJsonContent(true);
        ChatRoomHttpClient.getInstance().requestPost(params, this, new ChatRoomHttpClient.ChatRoomHttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                DialogMakers.dismissProgressDialog();
                com.alibaba.fastjson.JSONObject jsonObject = JsonUtils.parseObjects(s);
                // The server reports success with code "000000". Any other code keeps the screen
                // open, so the user can submit again.
                String code = jsonObject.getString("code");
                if (!"000000".equals(code)) {
                    MsgUtil.showMsgShort(AnswerActivity.this, "提交失败");
                    return;
                }
                MsgUtil.showMsgShort(AnswerActivity.this, "提交成功");
                // ANSWER_SUCCESS tells the calling screen that the answer went through.
                setResult(MyAnswerActivity.ANSWER_SUCCESS);
                finish();
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                // A 405 failure neither closes the loading dialog nor shows a toast; every other
                // code does both.
                if (code != 405) {
                    DialogMakers.dismissProgressDialog();
                    MsgUtil.showMsgShort(AnswerActivity.this, "提交失败");
                }
            }
        });
    }

    private void uploadAudio() {
        // This dialog stays up through both the upload and the answer request, and the callback
        // that ends the chain closes it.
        DialogMakers.showLoadingDialog(this, "提交中...", true);
        FileManager.getInstance().uploadAudio(currentAudioPath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject jsonObject) {
                if (info.isOK()) {
                    Log.e("", info.toString());
                    sumbitAnswer(key);
                } else {
                    MsgUtil.showMsgShort(AnswerActivity.this, "提交失败");
                    DialogMakers.dismissProgressDialog();
                }
            }
        });
    }

    /**
     * Asks for one upload key and token of type 3. Recording depends on both, and the activity
     * closes if the server reports an error code or cannot be reached.
     */
    private void getKeyAndToken() {
        String url = DemoServers.chatRoomAPIServer() + "qiniu/token";
        RequestParams params = ChatRoomHttpClient.getInstance().getRequestParams(url);
        params.addParameter("number", 1);
        params.addParameter("type", "3");
        // requestGet returns a task id, which the cancel listener below uses to drop the pending
        // request.
        String tastId = ChatRoomHttpClient.getInstance().requestGet(params, this, new ChatRoomHttpClient.ChatRoomHttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // On success the dialog is closed before the code is checked, so an error code
                // closes both the dialog and the screen.
                DialogMakers.dismissProgressDialog();
                com.alibaba.fastjson.JSONObject jsonObject = JsonUtils.parseObjects(s);
                String code = jsonObject.getString("code");
                if (!"000000".equals(code)) {
                    MsgUtil.showMsgShort(AnswerActivity.this, "加载失败，暂时不能回答问题!");
                    finish();
                    return;
                }
                com.alibaba.fastjson.JSONObject jsonObj = jsonObject.getJSONObject("object");
                String fileNames = jsonObj.getString("fileName");
                List<String> list = JsonUtils.parseArrays(fileNames, String.class);
                // Only the first file name is used; when the list is empty, key keeps its earlier
                // value.
                if (list.size() > 0) {
                    key = list.get(0);
                }
                Log.e("AnswerActivity", "key= " + key);
                token = jsonObj.getString("token");
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                DialogMakers.dismissProgressDialog();
                MsgUtil.showMsgShort(AnswerActivity.this, "加载失败，暂时不能回答问题!");
                finish();
            }
        });
        // The dialog opens after the request is queued. Cancelling it removes that task and closes
        // the screen, so no recording starts without a key and token.
        DialogMakers.showLoadingDialog(this, "加载中...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                ChatRoomHttpClient.getInstance().removeSingleTask(tastId);
                finish();
            }
        });
    }
}
