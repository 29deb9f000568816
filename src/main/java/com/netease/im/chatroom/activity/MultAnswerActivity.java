/*
 * An Android screen that lets the user answer one or more questions with a single voice recording,
 * then upload it and submit it for all of them. On creation it reads the question list from the
 * intent, requests an upload key and token from the chat-room server, and shows the questions in a
 * list whose rows cannot be clicked. One button cycles through record, stop, play and pause using
 * four boolean flags, while a CountDownTimer counts seconds and ends a recording at 30 s or
 * playback at the recorded length. Submitting first asks a selection screen for money and
 * listen-limit values, then uploads the file with the key and token and posts the returned key
 * with the question ids.
 */
package com.netease.im.chatroom.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.im.NeteaseCache;
import com.netease.im.chatroom.module.AnswerInfo;
import com.netease.im.chatroom.thridparty.ChatRoomHttpClient;
import com.netease.im.chatroom.thridparty.FileManager;
import com.netease.im.chatroom.viewholder.MultAnswerViewHolder;
import com.netease.im.utils.DialogMakers;
import com.netease.nim.uikit.JsonUtils;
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

public class MultAnswerActivity extends Activity implements View.OnClickListener{

    private TextView answer_count_tv;
    private ListView listView;

    private TextView audio_time;
    private TextView re_recorded;
    private ImageButton answerEdit;
    private TextView submitTv;

    /**
     * Both stay null until the token request succeeds; key is passed to AudioRecorderManager when
     * recording starts and, with token, to the upload.
     */
    private String key;
    private String token;

    private AudioRecorderManager maudioMnager;

    /**
     * Set only in startRecording from the recorder manager; removeAudioFile and uploadAudio both
     * read it.
     */
    private String currentAudioPath;

    private CountDownTimer countDownTimer;

    /**
     * Seconds of the current recording: reset to 0 when recording starts and set from totalTime
     * when it stops, then reused as the playback timer length and sent as soundTimes.
     */
    private int recordTime;
    private TAdapter adapter;

    private ArrayList<AnswerInfo> answerList = new ArrayList<>();
    private String newID;
    /**
     * 当前为录音功能
     */
    private boolean isRecord = true;
    /**
     * 当前为停止录音功能
     */
    private boolean isStopRecord = false;
    /**
     * 当前为播放功能
     */
    private boolean isPlay = false;
    /**
     * 当前为暂停功能
     */
    private boolean isStopPlay = false;

    /**
     * money and eavesdropNum come from the SubmitSelectActivity result and are sent as money and
     * listenLimit; totalTime is the timer's tick counter, reset to 1 by startDownTime.
     */
    private String money;
    private String eavesdropNum;
    private int totalTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field's empty list is replaced here, so answerList is null when the intent carries
        // no list, and the screen closes without a layout.
        answerList = getIntent().getParcelableArrayListExtra("ANSWER_INFO");
        if (answerList == null) {
            MsgUtil.showMsgShort(this, "暂时无法回答");
            finish();
        } else {
            setContentView(R.layout.mult_answer_layout);
            // Runs before the views exist; it shows its own loading dialog and closes the screen
            // if the key request fails or is cancelled.
            getKeyAndToken();
            initView();
            initAdapter();
        }

    }

    private void initView() {
        findViewById(R.id.back_linear).setOnClickListener(this);
        answer_count_tv = (TextView) findViewById(R.id.answer_count_tv);
        answer_count_tv.setText("共计"+ answerList.size() + "个问题");
        listView = (ListView) findViewById(R.id.answer_lv);

        audio_time = (TextView) findViewById(R.id.audio_time);
        re_recorded = (TextView) findViewById(R.id.re_recorded);
        re_recorded.setOnClickListener(this);
        answerEdit = (ImageButton) findViewById(R.id.answer_edit);
        answerEdit.setOnClickListener(this);

        submitTv = (TextView) findViewById(R.id.answer_submit);
        submitTv.setOnClickListener(this);

    }

    private void initAdapter() {
        adapter = new TAdapter<AnswerInfo>(this, answerList, answerDelegate);
        listView.setAdapter(adapter);

    }

    /**
     * One view type, every row a MultAnswerViewHolder, and enabled returns false so no row reacts
     * to clicks.
     */
    TAdapterDelegate answerDelegate = new TAdapterDelegate() {

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
            return MultAnswerViewHolder.class;
        }

        @Override
        public boolean enabled(int position) {
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_linear:
                finish();
                break;
            // isStopPlay set means playback is running, so audioOper pauses it and cancels its
            // timer first. The other flags are not cleared here, but audioOper checks isRecord
            // first, so the next press still records. The old file is deleted, and re-record and
            // submit stay disabled until a new take longer than 3 s is kept.
            case R.id.re_recorded:
                /**
                 * 如果当前正在播放,则停止播放
                 */
                if(isStopPlay)
                    audioOper();
                isRecord = true;
                answerEdit.setImageResource(R.mipmap.soundrecod);
                audio_time.setText("最多录制30s,点击开始");
                removeAudioFile();
                switchEnabled(false);
                break;
            case R.id.answer_edit:

                audioOper();
                break;
            case R.id.answer_submit:
                /**
                 * 提交之前设置偷听数目和余额的支付
                 */
                Intent intent = new Intent(this,SubmitSelectActivity.class);
                // Request code 400 must match the check in onActivityResult.
                startActivityForResult(intent,400);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code with result 200 and non-null data leads to an upload; any other
        // result leaves the screen unchanged.
        if(requestCode == 400 &&
                resultCode == 200){
            if(data != null){
                money = data.getStringExtra("money");
                eavesdropNum = data.getStringExtra("eavesdrop_num");
                //判断是否网络可用
                if(!NetworkUtil.isNetAvailable(this)){
                    MsgUtil.showMsgShort(this,"网络不可以!请检查您的网络");
                }else {
                    // Upload first; sumbitAnswer runs only from the upload's success callback,
                    // using the key it returns.
                    uploadAudio();
                }
            }
        }
    }


    /**
     * Enabled state and text colour change together so the two buttons always look as active as
     * they are.
     */
    private void switchEnabled(boolean isEnable){
        if (isEnable){
            re_recorded.setEnabled(true);
            submitTv.setEnabled(true);
            re_recorded.setTextColor(getResources().getColor(R.color.color_red_ccfa3c55));
            submitTv.setTextColor(getResources().getColor(R.color.color_red_ccfa3c55));
        }else {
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
     * The result of delete is ignored; a missing file is skipped.
     */
    private void removeAudioFile(){
        File file = new File(currentAudioPath);
        if(file.exists())
            file.delete();
    }
    /**
     * A state machine with the flags checked in the order isRecord, isStopRecord, isPlay,
     * isStopPlay; each branch clears all flags and sets the next one. It runs on button presses,
     * on timer finish and on the recorder's completion callback. Record goes to stop-record;
     * stop-record goes back to record for a take of 3 s or less, otherwise to play; play goes to
     * pause, and pause goes back to play.
     */
    private void audioOper(){
        /**
         * 开始录音
         */
        if (isRecord){
            recordTime = 0;
            startRecording();
            reSetAudioState();
            answerEdit.setImageResource(R.mipmap.play);
            isStopRecord = true;
        }else if(isStopRecord){
            stopRecording();
            reSetAudioState();
            // Each tick shows totalTime and then increments it, so totalTime is one more than the
            // last second shown: stopping at "2s" gives 3 and is rejected, while stopping at "3s"
            // gives 4 and is kept.
            if(totalTime <= 3){
                MsgUtil.showMsgShort(this,"录音不能低于3秒");
                isRecord = true;
                answerEdit.setImageResource(R.mipmap.soundrecod);
                removeAudioFile();
            }else {
                isPlay = true;
                answerEdit.setImageResource(R.mipmap.puase);
                switchEnabled(true);
            }
            // A manual stop before 30 s leaves the timer running; without this cancel its onFinish
            // would call audioOper again and start playback.
            countDownTimer.cancel();
            // The recorded length in seconds, the last one shown, is kept for two uses: playback
            // reuses it as the timer length (recordTime*1000), and it is sent as soundTimes on submit.
            recordTime = totalTime - 1;
        }else if(isPlay){
            playRecording();
            reSetAudioState();
            answerEdit.setImageResource(R.mipmap.play);
            // For example, a recording that stopped at "5s" has recordTime 5, so playback uses a
            // 5000 ms timer. Its onFinish then moves the state to pause, and the display counts up
            // again from 1.
            startDownTime(recordTime*1000,1000);
            isStopPlay =true;
        }else if(isStopPlay){
            stopPlaying();
            reSetAudioState();
            answerEdit.setImageResource(R.mipmap.puase);
            isPlay = true;
            // Cancelling keeps a finished playback timer from calling audioOper and starting
            // playback again.
            countDownTimer.cancel();
        }
    }
    /**
     * Callers set exactly one flag again right after this, so that only one branch of audioOper
     * can match.
     */
    private void reSetAudioState(){
        isRecord = false;
        isStopRecord = false;
        isPlay = false;
        isStopPlay = false;
    }

    /**
     * Handed to each AudioRecorderManager; its completion callback advances the state machine the
     * same way a button press does.
     */
    private PlayCallBack mcallBack = new PlayCallBack() {

        @Override
        public void onCompleteCallBack() {
            audioOper();
        }

    };
    private void startRecording() {
        // A new manager is built for each recording from the current key, and the path is read
        // from it before recording starts so later deletion and upload use this take's file.
        maudioMnager = new AudioRecorderManager(this, mcallBack,key);
        currentAudioPath = maudioMnager.getCurrentAudioPath();
        maudioMnager.startRecording();
        // A 30 s limit with one tick per second; onFinish stops the recording if the user has not.
        startDownTime(30000,1000);
    }

    private void stopRecording() {
        maudioMnager.stopRecording();
    }

    private void playRecording(){
        maudioMnager.playRecording();
    }

    private void stopPlaying() {
        maudioMnager.stopPlaying();
    }

    /**
     * Replaces the countDownTimer field each time, so callers cancel the previous timer first or
     * call this only after it has finished.
     */
    private void startDownTime(long millisInFuture,long countDownInterval) {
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
                // When the timer runs out, audioOper ends the current step. This stops a recording
                // at the 30 s limit, or moves playback back to the paused state, keeping the
                // recording's length.
                if(isStopRecord)
                    recordTime = totalTime;
                audioOper();
                Log.e("", "onFinish");
            }
        };
        countDownTimer.start();
    }

    private void sumbitAnswer(String answerStr){

        String url = DemoServers.chatRoomAPIServer() + "order/answerQuestionMore";

        HashMap<String ,Object> map = new HashMap<>();
        // Several questions share one answer: the ids are joined with commas and the trailing
        // comma is cut at its last index, so ids 12 and 15 become "12,15".
        if(answerList.size() == 1)
            map.put("questionId", answerList.get(0).getId());
        else{
            StringBuffer stringBuffer = new StringBuffer();
            for (AnswerInfo info : answerList){
                stringBuffer.append(info.getId() + ",");
            }
            int lastIndex = stringBuffer.toString().lastIndexOf(",");
            map.put("questionId", stringBuffer.toString().substring(0,lastIndex));
        }
        map.put("answerUId", NeteaseCache.getUserId());
        map.put("answerUrl", answerStr);
        map.put("money", money);
        map.put("soundTimes", recordTime);
        map.put("listenLimit", eavesdropNum);

        // The map is added to the URL's request params and sent as a JSON body.
        RequestParams params = ChatRoomHttpClient.getInstance().getRequestParams(ChatRoomHttpClient.getInstance().getRequestParams(url), map);
        params.setAsJsonContent(true);
        ChatRoomHttpClient.getInstance().requestPost(params, this, new ChatRoomHttpClient.ChatRoomHttpCallback<String>(){

            @Override
            public void onSuccess(String s) {
                DialogMakers.dismissProgressDialog();
                // Only code "000000" counts as success; the caller receives ANSWER_SUCCESS and the
                // screen closes, and every path dismisses the dialog opened in uploadAudio.
                String code = JsonUtils.parseObjects(s).getString("code");
                if(!"000000".equals(code)){
                    MsgUtil.showMsgShort(MultAnswerActivity.this, "提交失败");
                }else {
                    MsgUtil.showMsgShort(MultAnswerActivity.this,"提交成功");
                    setResult(MyAnswerActivity.ANSWER_SUCCESS);
                    finish();
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                DialogMakers.dismissProgressDialog();
                MsgUtil.showMsgShort(MultAnswerActivity.this, "提交失败");
            }
        });
    }

    /**
     * 上传音频到七牛云上
     */
    private void uploadAudio(){
        // This dialog stays open through both upload and submit; the upload failure branch or the
        // submit callbacks close it.
        DialogMakers.showLoadingDialog(this, "提交中...", true);
        FileManager.getInstance().uploadAudio(currentAudioPath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if(info.isOK()){
                    Log.e("",info.toString());
                    sumbitAnswer(key);
                }else{
                    MsgUtil.showMsgShort(MultAnswerActivity.this,"提交失败");
                    DialogMakers.dismissProgressDialog();
                }

            }
        });
    }

    /**
     * 获取上传文件的key和token
     */
    private void getKeyAndToken() {
        String url = DemoServers.chatRoomAPIServer() + "qiniu/token";
        RequestParams params = ChatRoomHttpClient.getInstance().getRequestParams(url);
        // The request asks for one file name; only the first one returned is used as the key.
        params.addParameter("number",1);
        params.addParameter("type","3");
        // The task id is kept so that cancelling the loading dialog can remove the pending request
        // before the screen closes.
        String tastId = ChatRoomHttpClient.getInstance().requestGet(params, this, new ChatRoomHttpClient.ChatRoomHttpCallback<String>() {

            @Override
            public void onSuccess(String s) {
                DialogMakers.dismissProgressDialog();
                com.alibaba.fastjson.JSONObject jsonObject = JsonUtils.parseObjects(s);
                String code = jsonObject.getString("code");
                if(!"000000".equals(code)){
                    MsgUtil.showMsgShort(MultAnswerActivity.this, "加载失败，暂时不能回答问题!");
                    finish();
                }else {
                    com.alibaba.fastjson.JSONObject jsonObj = jsonObject.getJSONObject("object");
                    String fileNames = jsonObj.getString("fileName");
                    List<String> list = JsonUtils.parseArrays(fileNames,String.class);
                    // With an empty list, key stays null while the token is still stored.
                    if(list.size()>0)
                        key = list.get(0);
                    Log.e("MultAnswerActivity", "key= "+key);
                    token= jsonObj.getString("token");
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                DialogMakers.dismissProgressDialog();
                MsgUtil.showMsgShort(MultAnswerActivity.this, "加载失败，暂时不能回答问题!");
                finish();
            }
        });
        // Shown after the request is sent, and dismissed by both callbacks; cancelling it abandons
        // the request and closes the screen.
        DialogMakers.showLoadingDialog(this, "加载中...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ChatRoomHttpClient.getInstance().removeSingleTask(tastId);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always reported as handled; the screen closes, and any playback and
        // recording are stopped through the manager. Other keys get the default handling.
        boolean down = true;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            if(maudioMnager != null){
                stopPlaying();
                stopRecording();
            }
        }else {
            down = super.onKeyDown(keyCode,event);
        }
        return down;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen closes, the countdown, recorder and player end with it.
        if(countDownTimer != null)
            countDownTimer.cancel();
        if(maudioMnager != null){
            stopPlaying();
            stopRecording();
        }
    }
}
