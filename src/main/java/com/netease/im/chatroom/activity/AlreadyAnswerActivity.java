/*
 * Lets the user record a spoken answer to the question passed in the launch Intent, submit it, and
 * recall earlier answers to the same question. On creation it requests an upload key and token and
 * the existing answers, then binds the question to the views. Button presses, the countdown timer
 * and the recorder callback all drive a single state machine in audioOper: record, stop, play,
 * stop play. In that cycle totalTime counts seconds and recordTime holds the accepted clip length.
 * Submitting first opens SubmitSelectActivity for the price and listen limit, then uploads the
 * file with the key and token, then posts the answer using the uploaded key. Each list row can
 * call back into recallAnswer to withdraw its answer.
 */
package com.netease.im.chatroom.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.im.NeteaseCache;
import com.netease.im.audio.AudioControl;
import com.netease.im.chatroom.module.AnswerInfo;
import com.netease.im.chatroom.module.QeustionDetails;
import com.netease.im.chatroom.module.QuestionAnswerInfo;
import com.netease.im.chatroom.thridparty.ChatRoomHttpClient;
import com.netease.im.chatroom.thridparty.FileManager;
import com.netease.im.chatroom.viewholder.MoreAnswerViewHolder;
import com.netease.im.chatroom.widget.HeadIconView;
import com.netease.im.utils.DateUtils;
import com.netease.im.utils.DialogMakers;
import com.netease.nim.uikit.JsonUtils;
import com.netease.nim.uikit.common.adapter.OnclikCallBacke;
import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.garrolix.R;
import com.garrolix.audio.AudioRecorderManager;
import com.garrolix.audio.PlayCallBack;
import com.garrolix.base.msg.MsgUtil;
import com.garrolix.config.DemoServers;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class AlreadyAnswerActivity extends Activity implements View.OnClickListener {


    private TextView re_recorded;
    private ImageButton answerEdit;
    private TextView submitTv;

    /**
     * Flags read in order by audioOper. Each step clears all four through reSetAudioState and then
     * sets the next one, so at most one is true afterwards. Because isRecord starts true, the
     * first press starts recording.
     */
    private boolean isRecord = true, isStopRecord = false, isPlay = false,
            isStopPlay = false;
    private CountDownTimer countDownTimer;
    /**
     * Taken from each new recorder. It is the file that removeAudioFile deletes and that
     * uploadAudio sends.
     */
    private String currentAudioPath;
    private TextView audio_time;
    private AudioRecorderManager maudioMnager;
    /**
     * Filled by getKeyAndToken. key names the recording for AudioRecorderManager and for the
     * upload, and it stays null if the server returns no file name.
     */
    private String key;
    private String token;
    private TextView qstContent;
    private TextView qstTime;
    private TextView qstMoney;
    private TextView loading_tv;
    private TextView questioner;
    private HeadIconView headIcon;
    private TextView overdue_tv;
    private AnswerInfo mAnswerInfo;
    private ListView listView;
    private RelativeLayout audio_rl;
    private ArrayList<QuestionAnswerInfo> infoArrayList = new ArrayList<>();
    private TAdapter adapter;
    /**
     * totalTime counts the ticks of the current countdown, starting at 1. recordTime holds the
     * kept clip length in seconds and is used as the playback length and as soundTimes.
     */
    private int recordTime, totalTime;
    /**
     * Set from the SubmitSelectActivity result and sent as money and listenLimit.
     */
    String money, eavesdropNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the question data there is nothing to answer, so the screen closes with a
        // message before any layout is set or any request is made.
        mAnswerInfo = getIntent().getParcelableExtra("ANSWER_INFO");

        if (mAnswerInfo == null) {
            MsgUtil.showMsgShort(this, "暂时无法回答");
            finish();
        } else {
            setContentView(R.layout.already_answer_layout);
            // The callbacks of these requests write to loading_tv and listView, which initView
            // assigns right after.
            getKeyAndToken();
            getAnswerList();
            initView();
        }
    }

    private void initView() {
        // Stops AudioControl playback before closing, the same as the back key in onKeyDown.
        findViewById(R.id.back_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioControl.getInstance().stopPlay();
                finish();
            }
        });
        qstContent = (TextView) findViewById(R.id.my_qst_content_id);
        qstTime = (TextView) findViewById(R.id.my_qst_time_id);
        qstMoney = (TextView) findViewById(R.id.my_qst_money_id);
        questioner = (TextView) findViewById(R.id.questioner);
        questioner.setText(mAnswerInfo.getUserName());
        headIcon = (HeadIconView) findViewById(R.id.head_icon);
        headIcon.loadBuddyAvatar(mAnswerInfo.getUserImg());
        qstContent.setText(mAnswerInfo.getContent());
        qstTime.setText(DateUtils.msecToDate(mAnswerInfo.getCreateTime()));
        qstMoney.setText("¥ " + mAnswerInfo.getMoney());
        listView = (ListView) findViewById(R.id.already_list_id);
        loading_tv = (TextView) findViewById(R.id.loading_tv);
        audio_time = (TextView) findViewById(R.id.audio_time);
        audio_rl = (RelativeLayout) findViewById(R.id.audio_rl);
        overdue_tv = (TextView) findViewById(R.id.overdue_tv);
        // An isAnswer value of 1 shows audio_rl and hides overdue_tv; any other value does the
        // reverse.
        if (mAnswerInfo.getIsAnswer() == 1) {
            audio_rl.setVisibility(View.VISIBLE);
            overdue_tv.setVisibility(View.INVISIBLE);
        } else {
            audio_rl.setVisibility(View.INVISIBLE);
            overdue_tv.setVisibility(View.VISIBLE);
        }

        re_recorded = (TextView) findViewById(R.id.re_recorded);
        re_recorded.setOnClickListener(this);
        answerEdit = (ImageButton) findViewById(R.id.answer_edit);
        answerEdit.setOnClickListener(this);
        submitTv = (TextView) findViewById(R.id.answer_submit);
        submitTv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_recorded:
                // If a clip is playing, audioOper stops it and cancels its countdown, which leaves
                // isPlay true. isRecord is set next and audioOper checks it first, so the next
                // press starts a new recording.
                if (isStopPlay) {
                    audioOper();
                }
                isRecord = true;
                answerEdit.setImageResource(R.mipmap.soundrecod);
                audio_time.setText("最多录制30s,点击开始");
                // The old clip is deleted, and re-record and submit stay disabled until a new clip
                // passes the length check.
                removeAudioFile();
                switchEnabled(false);
                break;
            case R.id.answer_edit:
                audioOper();
                break;
            // Nothing is uploaded here; the upload starts only when SubmitSelectActivity returns
            // in onActivityResult.
            case R.id.answer_submit:
                Intent intent = new Intent(this, SubmitSelectActivity.class);
                startActivityForResult(intent, 400);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 400 returning result 200 with data counts, so a cancelled selection uploads
        // nothing. The network check runs before uploadAudio opens its loading dialog.
        if (requestCode == 400 && resultCode == 200 && data != null) {
            money = data.getStringExtra("money");
            eavesdropNum = data.getStringExtra("eavesdrop_num");
            if (!NetworkUtil.isNetAvailable(this)) {
                MsgUtil.showMsgShort(this, "网络不可以!请检查您的网络");
            } else {
                uploadAudio();
            }
        }
    }

    private void initAdapter() {
        // These are static fields of MoreAnswerViewHolder, so every row shares this avatar URL and
        // this recall callback.
        MoreAnswerViewHolder.url = mAnswerInfo.getUserImg();
        MoreAnswerViewHolder.setmCallBacke(onclikCallBacke);
        loading_tv.setVisibility(View.GONE);
        // The adapter holds infoArrayList itself, so removals made in recallAnswer appear after
        // notifyDataSetChanged.
        adapter = new TAdapter(this, infoArrayList, answerDelegate);
        listView.setAdapter(adapter);
    }

    OnclikCallBacke onclikCallBacke = new OnclikCallBacke<QuestionAnswerInfo>() {
        @Override
        public void onclikIndexCallBack(QuestionAnswerInfo answer, int index) {
            recallAnswer(answer.getId(), index);
        }
    };

    /**
     * Re-record and submit are always enabled or disabled together, with red or gray text marking
     * which.
     */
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


    private void setAudioTime(int time) {
        audio_time.setText(time + "s");
    }

    /**
     * Called when re-recording and when a clip is too short, so a discarded clip is not left on
     * disk.
     */
    private void removeAudioFile() {
        File file = new File(currentAudioPath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 录音、停止录音、播放、停止播放之间的状态切换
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
            // Each tick shows totalTime and then adds one, so totalTime is one ahead of the last
            // value shown. If the display reached 2s, totalTime is 3 and the clip is discarded. If
            // it reached 3s, totalTime is 4, the clip is kept and recordTime becomes 3.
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
            countDownTimer.cancel();
            // recordTime carries the clip length, the last second shown, into playback and the
            // submitted soundTimes. Playback uses it as the countdown length in seconds.
            recordTime = totalTime - 1;
        } else if (isPlay) {
            playRecording();
            reSetAudioState();
            answerEdit.setImageResource(R.mipmap.play);
            // Playback counts down recordTime seconds, for example 3000 ms for a 3-second clip.
            // The timer's onFinish then calls audioOper in the isStopPlay state, which stops
            // playback.
            startDownTime(recordTime * 1000, 1000);
            isStopPlay = true;
        } else if (isStopPlay) {
            stopPlaying();
            reSetAudioState();
            answerEdit.setImageResource(R.mipmap.puase);
            // Stopping returns to isPlay with recordTime unchanged, so the same clip can be played
            // again.
            isPlay = true;
            countDownTimer.cancel();
        }
    }

    private void reSetAudioState() {
        isRecord = false;
        isStopRecord = false;
        isPlay = false;
        isStopPlay = false;
    }

    private void startRecording() {
        // A new manager is built for each recording with the current key, and its path becomes the
        // current clip.
        maudioMnager = new AudioRecorderManager(this, mcallBack, key);
        currentAudioPath = maudioMnager.getCurrentAudioPath();
        maudioMnager.startRecording();
        // This 30-second countdown caps the recording: its onFinish reaches audioOper in the
        // isStopRecord state, which stops recording.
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

    /**
     * Whatever the current state is when the manager calls back, audioOper advances it by one
     * step.
     */
    private PlayCallBack mcallBack = new PlayCallBack() {

        @Override
        public void onCompleteCallBack() {
            audioOper();
        }

    };

    private void startDownTime(long millisInFuture, long countDownInterval) {
        // Reset for both recording and playback countdowns.
        totalTime = 1;
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                setAudioTime(totalTime);
                totalTime++;
                Log.e("", "recordTime = " + totalTime);
            }

            @Override
            public void onFinish() {
                // The timer ran out, meaning the 30 s recording cap or the playback length was
                // reached. A recording's totalTime is stored before audioOper; a playback leaves
                // the recording's length as it is. audioOper then advances the state: it stops the
                // recording, or it stops playback.
                if (isStopRecord) {
                    recordTime = totalTime;
                }
                audioOper();
                Log.e("", "onFinish");
            }
        };
        countDownTimer.start();

    }


    private void sumbitAnswer(String answerStr) {
        String url = DemoServers.chatRoomAPIServer() + "order/answerQuestion";
        HashMap<String, Object> map = new HashMap<>();
        map.put("questionId", mAnswerInfo.getId());
        map.put("answerUId", NeteaseCache.getUserId());
        // answerUrl carries the key reported by the upload callback.
        map.put("answerUrl", answerStr);
        map.put("money", money);
        map.put("soundTimes", recordTime);
        map.put("listenLimit", eavesdropNum);
        RequestParams params = ChatRoomHttpClient.getInstance().getRequestParams(ChatRoomHttpClient.getInstance().getRequestParams(url), map);
        // xUtils sends the merged parameters as a JSON body.
        params.setAsJsonContent(true);
        ChatRoomHttpClient.getInstance().requestPost(params, this, new ChatRoomHttpClient.ChatRoomHttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The loading dialog opened in uploadAudio stays up through this request and
                // closes here on either outcome.
                DialogMakers.dismissProgressDialog();
                String code = JsonUtils.parseObjects(s).getString("code");
                // The server reports success with code "000000"; any other code is treated as
                // failure.
                if (!"000000".equals(code)) {
                    MsgUtil.showMsgShort(AlreadyAnswerActivity.this, "提交失败");
                } else {
                    MsgUtil.showMsgShort(AlreadyAnswerActivity.this, "提交成功");
                    // Result MyAnswerActivity.ANSWER_SUCCESS tells the caller that an answer was submitted.
                    setResult(MyAnswerActivity.ANSWER_SUCCESS);
                    finish();
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                DialogMakers.dismissProgressDialog();
                MsgUtil.showMsgShort(AlreadyAnswerActivity.this, "提交失败");
            }
        });
    }

    private void uploadAudio() {
        DialogMakers.showLoadingDialog(this, "提交中...", true);
        // The callback's key parameter shadows the field, and that returned key is what gets
        // submitted.
        FileManager.getInstance().uploadAudio(currentAudioPath, key, token, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    Log.e("", info.toString());
                    sumbitAnswer(key);
                } else {
                    // On a failed upload nothing is posted and the clip stays, so the user can
                    // submit again.
                    MsgUtil.showMsgShort(AlreadyAnswerActivity.this, "提交失败");
                    DialogMakers.dismissProgressDialog();
                }
            }
        });
    }

    private void getKeyAndToken() {
        String url = DemoServers.chatRoomAPIServer() + "qiniu/token";
        RequestParams params = ChatRoomHttpClient.getInstance().getRequestParams(url);
        // One file name of type "3" is requested, and only the first returned name is used as the
        // key.
        params.addParameter("number", 1);
        params.addParameter("type", "3");

        // tastId identifies the request so that cancelling the loading dialog can remove it.
        String tastId = ChatRoomHttpClient.getInstance().requestGet(params, this, new ChatRoomHttpClient.ChatRoomHttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                DialogMakers.dismissProgressDialog();
                com.alibaba.fastjson.JSONObject jsonObject = JsonUtils.parseObjects(s);
                String code = jsonObject.getString("code");
                // Without a key and token no recording can be uploaded, so a failed fetch closes
                // the screen.
                if (!"000000".equals(code)) {
                    MsgUtil.showMsgShort(AlreadyAnswerActivity.this, "加载失败，暂时不能回答问题!");
                    finish();
                } else {
                    com.alibaba.fastjson.JSONObject jsonObj = jsonObject.getJSONObject("object");
                    String fileNames = jsonObj.getString("fileName");
                    List<String> list = JsonUtils.parseArrays(fileNames, String.class);
                    // An empty list leaves key as it was, which is null on the first load.
                    if (list.size() > 0) {
                        key = list.get(0);
                    }
                    Log.e("AlreadyAnswerActivity", "key= " + key);
                    token = jsonObj.getString("token");
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                DialogMakers.dismissProgressDialog();
                MsgUtil.showMsgShort(AlreadyAnswerActivity.this, "加载失败，暂时不能回答问题!");
                finish();
            }
        });
        // The dialog is shown after the request is issued. getAnswerList's callbacks also call
        // dismissProgressDialog.
        DialogMakers.showLoadingDialog(this, "加载中...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                ChatRoomHttpClient.getInstance().removeSingleTask(tastId);
                finish();
            }
        });
    }

    private void getAnswerList() {
        String url = DemoServers.chatRoomAPIServer() + "gather/answer";
        RequestParams params = ChatRoomHttpClient.getInstance().getRequestParams(url);
        params.addParameter("id", mAnswerInfo.getId());
        // Only page 1 of the answers is requested.
        params.addParameter("page", 1);

        ChatRoomHttpClient.getInstance().requestGet(params, this, new ChatRoomHttpClient.ChatRoomHttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                DialogMakers.dismissProgressDialog();
                com.alibaba.fastjson.JSONObject jsonObject = JsonUtils.parseObjects(s);
                String code = jsonObject.getString("code");
                if (!"000000".equals(code)) {
                    MsgUtil.showMsgShort(AlreadyAnswerActivity.this, "加载失败，暂时不能回答问题!");
                    finish();
                } else {
                    String object = jsonObject.getString("object");
                    // An empty object or an empty answer list leaves loading_tv visible with the
                    // no-answer text; the adapter is built only when answers exist.
                    if (TextUtils.isEmpty(object)) {
                        loading_tv.setText("没有回答");
                    } else {
                        QeustionDetails details = JsonUtils.parseObjects(object, QeustionDetails.class);
                        if (details != null && details.getQuestionAnswerList() != null && !details.getQuestionAnswerList().isEmpty()) {
                            infoArrayList.clear();
                            infoArrayList.addAll(details.getQuestionAnswerList());
                            initAdapter();
                        } else {
                            loading_tv.setText("没有回答");
                        }
                    }
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                // Here only the dialog closes: loading_tv keeps its text and the screen stays
                // open, unlike the non-"000000" case, which finishes.
                DialogMakers.dismissProgressDialog();
            }
        });

    }

    TAdapterDelegate answerDelegate = new TAdapterDelegate() {

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
            return MoreAnswerViewHolder.class;
        }

        // Rows are not clickable as list items; a recall goes through the holder's callback
        // instead.
        @Override
        public boolean enabled(int position) {
            return false;
        }
    };

    private void recallAnswer(String id, final int index) {
        // index is captured now and used when the response arrives, so infoArrayList must keep the
        // same order until then for the right row to be removed.
        DialogMakers.showLoadingDialog(this, "提交中...", true);
        String url = DemoServers.chatRoomAPIServer() + "gather/recallAnswer";
        RequestParams params = ChatRoomHttpClient.getInstance().getRequestParams(url);
        params.addParameter("id", id);

        ChatRoomHttpClient.getInstance().requestGet(params, this, new ChatRoomHttpClient.ChatRoomHttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                DialogMakers.dismissProgressDialog();
                String code = JsonUtils.parseObjects(s).getString("code");
                if (!"000000".equals(code)) {
                    MsgUtil.showMsgShort(AlreadyAnswerActivity.this, "撤回失败");
                    // A rejected recall closes the whole screen, not just the message.
                    finish();
                } else {
                    infoArrayList.remove(index);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                DialogMakers.dismissProgressDialog();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key after stopping playback, so the default back handling does not
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AudioControl.getInstance().stopPlay();
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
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
}
