/*
 * Shows an audio answer row for a question and plays that answer's audio on tap, downloading it
 * first when no local copy exists. refresh stores the QuestionAnswerInfo as the row's tag and
 * starts or resets the speaker animation, depending on whether AudioControl reports the answer's
 * local file as playing. A click reads the tag back, maps the answer URL to a local path under
 * FileUtils.getPath(), and then either downloads the file and plays it, or toggles playback. The
 * click handler, the download callback and the completion callback all share the isPlay flag and
 * the animation state.
 */
package com.netease.im.chatroom.viewholder;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.im.audio.AudioControl;
import com.netease.im.chatroom.module.QuestionAnswerInfo;
import com.netease.im.chatroom.thridparty.ChatRoomHttpClient;
import com.netease.im.utils.FileUtils;
import com.netease.nim.uikit.common.adapter.OnclikCallBacke;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.garrolix.R;
import com.garrolix.base.msg.MsgUtil;

import java.io.File;

public class QuestionDetailViewHolder extends TViewHolder {
    /**
     * True means the next tap on a downloaded file starts playback, and false means it stops
     * playback; the flag returns to true when playback completes.
     */
    protected boolean isPlay = true;
    private RelativeLayout audio_rl_layout ;
    private ImageView audio_play_img;
    /**
     * Static, so one callback set through setmCallBacke is shared by every instance of this
     * holder.
     */
    protected static OnclikCallBacke mCallBacke;

    public static void setmCallBacke(OnclikCallBacke callBacke) {
        mCallBacke = callBacke;
    }
    @Override
    protected int getResId() {
        return R.layout.question_detail_item_layout;
    }

    @Override
    protected void inflate() {
        audio_play_img = findView(R.id.audio_play_img);
        audio_rl_layout = findView(R.id.audio_rl_layout);
    }

    @Override
    protected void refresh(Object item) {
        QuestionAnswerInfo info = (QuestionAnswerInfo) item;
        audio_rl_layout.setOnClickListener(mOnClickListener);
        audio_rl_layout.setTag(info);
        // Re-syncs the animation on each rebind, so a recycled row animates only when its own file
        // is the one AudioControl reports as playing.
        isStopAndStart(AudioControl.getInstance().isPlaying(FileUtils.getPath() + getFileName(info)));
    }
    private String getFileName(QuestionAnswerInfo info) {
        // Strips the fixed CDN prefix so the rest of the URL becomes the local file name; a URL
        // without that prefix is kept whole, only trimmed.
        return info.getAnswerUrl().replace("http://cdn.example/", "").trim();
    }
    private void isStopAndStart(boolean start) {
        if(start){
            // The image's background must be an AnimationDrawable, otherwise this cast throws
            // ClassCastException.
            AnimationDrawable animationDrawable = ((AnimationDrawable) audio_play_img.getBackground());
            animationDrawable.start();
        }else{
            AnimationDrawable animationDrawable = ((AnimationDrawable) audio_play_img.getBackground());
            animationDrawable.stop();
            // Selecting frame 0 after stopping leaves the icon on its first frame instead of
            // wherever the animation halted.
            animationDrawable.selectDrawable(0);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            QuestionAnswerInfo info = (QuestionAnswerInfo) view.getTag();
            if (info != null) {
                String fileName = info.getAnswerUrl().replace("http://cdn.example/", "").trim();
                String filePath = FileUtils.getPath() + fileName;
                boolean exists = isExistFile(filePath);
                // With no local copy, the tap only downloads; the download's success callback
                // starts playback itself.
                if (!exists) {
                    loadAudioFile(fileName);
                } else {
                    if (isPlay) {
                        isPlay = false;
                        isStopAndStart(true);
                        play(filePath);
                    } else {
                        isStopAndStart(false);
                        isPlay = true;
                        AudioControl.getInstance().stopPlay();
                    }
                }
            }
        }
    };
    private void play(String filePath) {
        AudioControl.getInstance().startPlayList(audioPlayCallback, filePath);
    }

    /**
     * 下载音频文件
     */
    private void loadAudioFile(String fileName){
        DialogMaker.showProgressDialog(context,"下载中...");
        // Rebuilds the download URL by putting the same prefix back in front of the file name
        // taken from the answer URL.
        String url = "http://cdn.example/"+fileName;
        ChatRoomHttpClient.getInstance().requestFileGet(fileName, url, new ChatRoomHttpClient.ChatRoomHttpCallback<File>() {
            @Override
            public void onSuccess(File file) {
                // Sets the same state as a first tap on an existing file, so the next tap stops
                // playback.
                isPlay = false;
                isStopAndStart(true);
                play(file.getAbsolutePath());
                DialogMaker.dismissProgressDialog();
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                DialogMaker.dismissProgressDialog();
                MsgUtil.showMsgShort(context,"下载失败...");
            }
        }, null, context);
    }

    /**
     * 判断文件是否存在
     */
    private boolean isExistFile(String path) {
        File file = new File(path);
        return file.exists();
    }

    AudioControl.AudioPlayCallback audioPlayCallback = new AudioControl.AudioPlayCallback() {
        @Override
        public void compleCallBack() {
            // Restores the idle state so the next tap plays the file again.
            isPlay = true;
            isStopAndStart(false);
        }
    };
}
