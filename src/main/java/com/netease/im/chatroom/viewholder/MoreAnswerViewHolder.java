/*
 * Shows one answer as a row with an avatar, a price, a revoke button and a voice clip that plays
 * on tap. A tap on the clip downloads it into the FileUtils directory when it is absent. Otherwise
 * the tap toggles playback through the AudioControl singleton, and the isPlay flag and the frame
 * animation track the state. refresh restarts the animation when this row's clip is already
 * playing, so reused rows stay in step. A revoke tap made within five minutes of answering goes to
 * a static callback with the row position.
 */
package com.netease.im.chatroom.viewholder;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.im.audio.AudioControl;
import com.netease.im.chatroom.module.QuestionAnswerInfo;
import com.netease.im.chatroom.thridparty.ChatRoomHttpClient;
import com.netease.im.chatroom.widget.HeadIconView;
import com.netease.im.utils.FileUtils;
import com.netease.nim.uikit.common.adapter.OnclikCallBacke;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.garrolix.R;
import com.garrolix.base.msg.MsgUtil;

import java.io.File;

public class MoreAnswerViewHolder extends TViewHolder {
    private HeadIconView headIcon;
    private TextView money_tv, revoke_tv;
    /**
     * True when the next tap on a cached file should start playback. Each tap flips it, and the
     * completion callback sets it back to true.
     */
    protected boolean isPlay = true;
    private RelativeLayout audio_rl_layout;
    private ImageView audio_play_img;
    protected static OnclikCallBacke mCallBacke;
    /**
     * The revoke window in milliseconds: 5 * 60 * 1000 = 300000.
     */
    static final long MAX_TIME_LENGTH = 5 * 60 * 1000;
    /**
     * Static, so every row loads the same head icon address.
     */
    public static String url;

    public static void setmCallBacke(OnclikCallBacke callBacke) {
        mCallBacke = callBacke;
    }
    @Override
    protected int getResId() {
        return R.layout.more_answer_item_layout;
    }

    @Override
    protected void inflate() {
        audio_rl_layout = findView(R.id.audio_rl_layout);
        headIcon = findView(R.id.head_icon);
        audio_play_img = findView(R.id.audio_play_img);
        money_tv = findView(R.id.money_tv);
        revoke_tv = findView(R.id.revoke_tv);
    }

    @Override
    protected void refresh(Object item) {
        QuestionAnswerInfo info = (QuestionAnswerInfo) item;
        headIcon.loadBuddyAvatar(url);
        audio_rl_layout.setOnClickListener(mOnClickListener);
        audio_rl_layout.setTag(info);
        // A money value of exactly 0 shows the free label. Any other value shows the amount with
        // the yuan suffix, so 5 becomes "5元".
        if(info.getMoney() == 0){
            money_tv.setText("免费");
        }else {
            money_tv.setText((info.getMoney())+"元");
        }
        revoke_tv.setText("撤回");
        revoke_tv.setOnClickListener(revokeListener);
        revoke_tv.setTag(info);
        // 处理动画；没有音频地址的回答不在播放
        isStopAndStart(!TextUtils.isEmpty(info.getAnswerUrl()) && AudioControl.getInstance().isPlaying(FileUtils.getPath()+ getFileName(info)));
    }
    /**
     * Removes the media host prefix and trims the rest to get the cache file name. An answer URL
     * of the prefix plus "a.mp3" gives "a.mp3".
     */
    private String getFileName(QuestionAnswerInfo info){
        return info.getAnswerUrl().replace("http://media.example/", "").trim();
    }
    /**
     * Starts the play-icon animation, or stops it and rewinds to frame 0 so the idle icon shows.
     * The image background must be an AnimationDrawable, or the cast throws.
     */
    private void isStopAndStart(boolean start) {
        if (start){
            AnimationDrawable animationDrawable = (AnimationDrawable) audio_play_img.getBackground();
            animationDrawable.start();
        }else {
            AnimationDrawable animationDrawable = (AnimationDrawable) audio_play_img.getBackground();
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
    }
    private View.OnClickListener revokeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            QuestionAnswerInfo info = (QuestionAnswerInfo) view.getTag();
            // Worked case: an answer time of 1000000 ms and a server time of 1400000 ms give
            // 400000. That is over 300000, so only the toast shows.
            if (info.getServerTime() - info.getAnswerTime() > MAX_TIME_LENGTH) {
                MsgUtil.showMsgShort(context, "超过5分钟不能撤回");
            } else {
                // When the callback is null, the revoke is dropped. position is the row index
                // inherited from the base holder.
                if (mCallBacke != null){
                    mCallBacke.onclikIndexCallBack(info, position);
                }
            }
        }
    };
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            QuestionAnswerInfo info = (QuestionAnswerInfo)view.getTag();
            if (info != null) {
                if (TextUtils.isEmpty(info.getAnswerUrl())){
                    MsgUtil.showMsgShort(context, "播放失败!");
                }else {
                    String fileName = info.getAnswerUrl().replace("http://media.example/", "").trim();

                    String keyFileName = FileUtils.getPath() + fileName;
                    // A missing file is downloaded and then played on success. That path sets
                    // isPlay itself, so this branch leaves it unchanged.
                    if (!isExistFile(keyFileName)){
                        loadAudioFile(fileName);
                    }else {
                        // On a cached file, the first tap starts playback and the animation, and
                        // the next tap stops both.
                        if (isPlay) {
                            isPlay = false;
                            isStopAndStart(true);
                            play(keyFileName);
                        } else {
                            isStopAndStart(false);
                            isPlay = true;
                            AudioControl.getInstance().stopPlay();
                        }
                    }
                }
            }
        }
    };
    /**
     * Runs when playback ends on its own. It restores the idle icon and sets up the next tap to
     * play.
     */
    AudioControl.AudioPlayCallback audioPlayCallback = new AudioControl.AudioPlayCallback() {
        @Override
        public void compleCallBack() {
            isPlay = true;
            isStopAndStart(false);
        }
    };

    private void play(String filePath) {
        // The callback goes first, so this row's audioPlayCallback gets the completion.
        AudioControl.getInstance().startPlayList(audioPlayCallback, filePath);
    }
    /**
     * Shows a progress dialog and downloads the clip under its bare file name. On success it plays
     * the clip at once, as a play tap would. On failure it only closes the dialog and shows a
     * toast.
     */
    private void loadAudioFile(String fileName){
        DialogMaker.showProgressDialog(context, "下载中...");
        String qiNiuURL = "http://media.example/" + fileName;
        ChatRoomHttpClient.getInstance().requestFileGet(fileName, qiNiuURL, new ChatRoomHttpClient.ChatRoomHttpCallback<File>() {
            @Override
            public void onSuccess(File file) {
                isPlay = false;
                isStopAndStart(true);
                play(file.getAbsolutePath());
                DialogMaker.dismissProgressDialog();
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                DialogMaker.dismissProgressDialog();
                MsgUtil.showMsgShort(context, "下载失败...");
            }
        }, null,context);
    }

    private boolean isExistFile(String filePath){
        File file = new File(filePath);
        return file.exists();
    }

}
