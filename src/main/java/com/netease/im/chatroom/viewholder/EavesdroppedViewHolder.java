/*
 * Binds a paid question row and plays its audio answer. A tap plays at once when the price is
 * zero, when the order was paid for earlier in this process, or when the current user is the
 * answerer. Otherwise it creates a listening order on the server, pays through the payment SDK and
 * plays on success. The audio is downloaded on first use; after that, each tap toggles start and
 * stop, driving a frame animation on the play button.
 */
package com.netease.im.chatroom.viewholder;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.pay.AlipayUtils;
import com.netease.im.NeteaseCache;
import com.netease.im.audio.AudioControl;
import com.netease.im.chatroom.module.AllquestionInfo;
import com.netease.im.chatroom.thridparty.ChatRoomHttpClient;
import com.netease.im.chatroom.widget.HeadIconView;
import com.netease.im.utils.FileUtils;
import com.netease.nim.uikit.JsonUtils;
import com.netease.nim.uikit.common.adapter.OnclikCallBacke;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.garrolix.R;
import com.garrolix.base.msg.MsgUtil;
import com.garrolix.config.DemoServers;
import com.garrolix.utils.ClickUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

public class EavesdroppedViewHolder extends TViewHolder {

    protected TextView questionTv;
    protected TextView describeTV;
    protected HeadIconView headIcon;
    protected TextView personNum;
    protected ImageView audio_play_img;
    protected TextView eaves_money;
    /**
     * Last bound item; getFileName, startPlay and the payment callback read this field rather than
     * any argument.
     */
    AllquestionInfo info;
    protected static OnclikCallBacke mCallBacke;

    public static void setmCallBacke(OnclikCallBacke callBacke) {
        mCallBacke = callBacke;
    }

    /**
     * True while this holder is idle. play() starts playback only when it is true and sets it
     * false; the stop branch and the completion callback set it back to true.
     */
    protected boolean isPlay = true;

    @Override
    protected final int getResId() {
        return R.layout.eaves_item_layout;
    }

    @Override
    protected void inflate() {
        questionTv = (TextView) findView(R.id.question_tv_id);
        describeTV = (TextView) findView(R.id.desc_tv_id);
        headIcon = (HeadIconView) findView(R.id.head_img_id);
        personNum = (TextView) findView(R.id.person_num_id);
        audio_play_img = (ImageView) findView(R.id.audio_play_img);
        eaves_money = (TextView) findView(R.id.eaves_money);
    }

    @Override
    protected void refresh(Object item) {
        info = (AllquestionInfo) item;
        questionTv.setText(info.getContent());
        describeTV.setText(info.getLoginName());
        // Math.random() lies in [0, 1), so the product lies in [0, 200); after adding 1 and
        // truncating, the count is between 1 and 200, drawn anew on every refresh.
        int num = (int) (1 + Math.random() * (200 - 1 + 1));
        personNum.setText(num + "人偷偷听");
        // 加载头像
        headIcon.loadBuddyAvatar(info.getUserImg());
        //是否已支付
        if (isPaid(info.getMoney())) {
            eaves_money.setVisibility(View.INVISIBLE);
        } else {
            eaves_money.setVisibility(View.VISIBLE);
            eaves_money.setText("价格：" + info.getValueData() + " 元");
        }
        audio_play_img.setOnClickListener(mOnClickListener);
        audio_play_img.setTag(info);
        // refresh can run while this holder is mid-playback, so the animation is re-synced with
        // whether AudioControl is still playing this row's file.
        if (!isPlay) {
            String filename = getFilePath();
            isStopAndStart(AudioControl.getInstance().isPlaying(filename));
        }
    }

    private String getFilePath() {
        return FileUtils.getPath() + getFileName();
    }

    /**
     * Static, so a recorded payment is seen by every row, but it lives only in memory and is empty
     * again after a restart. Key and value are both the order id.
     */
    private final static Map<String, String> playMap = new HashMap<>();

    private void putOrderNo(String keyNo, String valueNo) {
        playMap.put(keyNo, valueNo);
    }

    /**
     * 是否播放过
     */
    private boolean isPlay(String orderNo) {
        return !TextUtils.isEmpty(playMap.get(orderNo));
    }

    /**
     * 是否自己
     */
    private boolean isMy(AllquestionInfo info) {
        return NeteaseCache.getUserId().equals(info.getAnswerId());
    }

    /**
     * 已支付
     */
    private boolean isPaid(float money) {
        // Only a price of exactly 0 counts as paid; any other value, negative included, does not.
        return money == 0f;
    }

    private String getFileName() {
        // Strips the fixed media host prefix from the answer URL, leaving the name appended to
        // FileUtils.getPath() for the local copy.
        return info.getAnswer().replace("http://media-bucket.example/", "").trim();
    }

    // item点击
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ClickUtils.isDoubleClick()) {
                return;
            }
            AllquestionInfo info = (AllquestionInfo) view.getTag();
            if (info != null) {
                if (isPaid(info.getMoney()) || isPlay(info.getOrderId()) || isMy(info)) {//已支付,已经播放过,是自己的
                    play(info);
                    view.setTag(info);
                } else {
                    getorderNo(info);
                }

            }
        }
    };

    private void getorderNo(AllquestionInfo info) {
        // On success the dialog stays open and pay()'s callback closes it; every failure path here
        // closes it itself.
        DialogMaker.showProgressDialog(context, "跳转到支付....", false);
        String url = DemoServers.chatRoomAPIServer() + "order/listeningOrder";
        RequestParams params = new RequestParams(url);
        params.addParameter("userId", NeteaseCache.getUserId());
        params.addParameter("questionId", info.getId());
        params.addParameter("fee", info.getValueData());
        params.setAsJsonContent(true);
        ChatRoomHttpClient.getInstance().requestPost(params, context, new ChatRoomHttpClient.ChatRoomHttpCallback<String>() {
            @Override
            public void onSuccess(String res) {
                if (StringUtil.isEmpty(res)) {
                    MsgUtil.showMsgShort(context, "支付失败！");
                    DialogMaker.dismissProgressDialog();
                    return;
                }
                JSONObject response = JsonUtils.parseObjects(res);
                String code = response.getString("code");
                JSONObject object = response.getJSONObject("object");
                String orderNo = object == null ? null : object.getString("orderNo");
                // Payment starts only when the code matches the fixed success string and orderNo
                // is non-empty. A missing object yields a null orderNo and falls to the failure
                // branch.
                if ("000000".equals(code) && !TextUtils.isEmpty(orderNo)) {
                    pay(orderNo);
                } else {
                    MsgUtil.showMsgShort(context, "支付失败！");
                    DialogMaker.dismissProgressDialog();
                }
            }
            @Override
            public void onFailed(int code, String errorMsg) {
                DialogMaker.dismissProgressDialog();
                MsgUtil.showMsgShort(context, "支付失败！");
            }
        });
    }

    /**
     * 支付
     */
    private void pay(String orderNo) {
        // Casts context to Activity, so this holder must be created with an Activity context.
        AlipayUtils.getInStance().getSign((Activity) context, orderNo, new AlipayUtils.PayCallback() {
            @Override
            public void payInfoResult(Map<String, String> result) {
                Log.e("", result.toString());
                DialogMaker.dismissProgressDialog();
                if ("9000".equals(result.get("resultStatus"))) {// 支付成功
                    MsgUtil.showMsgShort(context, "支付成功");
                    // Recording the order id lets later taps on this row skip payment through
                    // isPlay(orderId).
                    putOrderNo(info.getOrderId(), info.getOrderId());
                    play(info);
                } else if ("8000".equals(result.get("resultStatus")) || "6004".equals(result.get("resultStatus"))) {
                    MsgUtil.showMsgShort(context, "正在处理中");
                } else {
                    MsgUtil.showMsgShort(context, "支付失败！");
                }
            }

            @Override
            public void payFailde() {
                MsgUtil.showMsgShort(context, "支付失败！");
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    private void play(AllquestionInfo info) {
        String filename = getFilePath();
        // With no local copy, the file is downloaded and the download callback starts playback
        // itself; otherwise a tap toggles start and stop.
        if (!isExistFile(filename)) {//下载
            loadAudioFile(info.getAnswer());
        } else {
            if (isPlay) {
                isPlay = false;
                isStopAndStart(true);
                startPlay();
            } else {
                isStopAndStart(false);
                isPlay = true;
                AudioControl.getInstance().stopPlay();
            }
        }
    }

    private void startPlay() {
        // The play key joins the question id and file path; on completion, the animation resets
        // and the holder returns to idle.
        AudioControl.getInstance().startPlayList(info.getId() + getFilePath(), new AudioControl.AudioPlayCallback() {
            @Override
            public void compleCallBack() {
                isStopAndStart(false);
                isPlay = true;
            }
        }, getFilePath());
    }

    private void isStopAndStart(boolean start) {
        if (start) {
            // The button's background must be an AnimationDrawable, or this cast fails.
            AnimationDrawable animationDrawable = (AnimationDrawable) audio_play_img.getBackground();
            animationDrawable.start();
        } else {
            AnimationDrawable animationDrawable = (AnimationDrawable) audio_play_img.getBackground();
            animationDrawable.stop();
            // Selecting frame 0 after stopping returns the button to its first image instead of
            // whatever frame was showing.
            animationDrawable.selectDrawable(0);
        }
    }

    private void loadAudioFile(String url) {
        DialogMaker.showProgressDialog(context, "下载中...");
        ChatRoomHttpClient.getInstance().requestFileGet(getFileName(), url, new ChatRoomHttpClient.ChatRoomHttpCallback<File>() {
            @Override
            public void onSuccess(File file) {
                // Playback starts straight after a successful download, without going back through
                // play()'s toggle.
                isPlay = false;
                isStopAndStart(true);
                startPlay();
                Log.e("", "keyfilename = " + file.getAbsolutePath());
                DialogMaker.dismissProgressDialog();
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                DialogMaker.dismissProgressDialog();
                MsgUtil.showMsgShort(context, "下载失败...");
                Log.e("", "code= " + code + "keyfilename = " + errorMsg);
            }
        }, null, context);
    }

    private boolean isExistFile(String filename) {
        File file = new File(filename);
        return file.exists();
    }
}
