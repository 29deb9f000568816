/*
 * Shows one paid voice answer with a pay-to-listen label and a listener count. A tap plays,
 * downloads or buys the clip. If the answer is free, already bought, or written by the current
 * user, the tap plays it and reports a listen; the count the server returns updates the item and
 * redraws the adapter. Any other tap asks for an order number and passes it to Alipay, and the
 * clip plays once the result status reports success. isPlay and the icon animation track playback
 * for each holder.
 */
package com.netease.im.chatroom.viewholder;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.pay.AlipayUtils;
import com.netease.im.NeteaseCache;
import com.netease.im.audio.AudioControl;
import com.netease.im.chatroom.module.PayAnswerDetails;
import com.netease.im.chatroom.thridparty.ChatRoomHttpClient;
import com.netease.im.utils.FileUtils;
import com.netease.nim.uikit.JsonUtils;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.garrolix.R;
import com.garrolix.base.msg.MsgUtil;
import com.garrolix.config.DemoServers;
import com.garrolix.utils.ClickUtils;

import java.io.File;
import java.util.Map;

import org.xutils.http.RequestParams;

public class PayContentHolder extends TViewHolder {
    private TextView paid_tv, person_num_tv;
    private RelativeLayout audio_rl_layout;
    private ImageView audio_play_img;
    /**
     * True when the next play call should start playback rather than stop it.
     */
    protected boolean isPlay = true;
    /**
     * The item from the latest refresh. getFileName, getFilePath, the query in addListenCount and
     * the play after payment all read this field, not the tapped tag.
     */
    PayAnswerDetails info;

    @Override
    protected int getResId() {
        return R.layout.pay_content_item_layout;
    }

    @Override
    protected void inflate() {
        person_num_tv = findView(R.id.person_num_tv);
        audio_play_img = findView(R.id.audio_play_img);
        paid_tv = findView(R.id.paid_tv_id);
        audio_rl_layout = findView(R.id.audio_rl_layout);
    }

    @Override
    protected void refresh(Object item) {
        info = (PayAnswerDetails) item;
        audio_rl_layout.setOnClickListener(mOnClickListener);
        audio_rl_layout.setTag(info);
        // 根据钱数来确定是否免费偷听
        if(info.getMoney() == 0){
            paid_tv.setText("免费偷听");
            person_num_tv.setText(info.getListenNum() + "偷听");
        }else {
            paid_tv.setText("支付"+(info.getMoney())+"偷听");
            person_num_tv.setText(info.getListenNum() + "/"+info.getListenLimit()+"偷听");
        }
        // Restarts the animation when this item's cached clip is the one playing, so a rebound row
        // keeps showing its state.
        isStopAndStart(AudioControl.getInstance().isPlaying(getFilePath()));
    }
    private String getFilePath(){
        return FileUtils.getPath() + getFileName();
    }
    /**
     * Returns true only when money is exactly 0. Any nonzero amount, fractional ones included,
     * counts as priced.
     */
    private boolean isPaid(float money) {
        if(money != 0){
            return false;
        }
        return true;
    }
    private String getFileName(){
        return info.getAnswerUrl().replace("http://media.example/", "").trim();
    }
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Returns early when ClickUtils.isDoubleClick reports a repeat tap.
            if (ClickUtils.isDoubleClick()){
                return;
            }
            PayAnswerDetails info = (PayAnswerDetails)view.getTag();
            if (info != null) {
                // Any of three conditions plays without a new order: a zero price, isListen equal
                // to 1, or the current user being the answerer.
                if(isPaid(info.getMoney()) || info.getIsListen() == 1 || isMy(info) ){
                    play(info);
                    // Every tap through this branch is reported, including a tap that stops
                    // playback.
                    addListenCount(info);
                    view.setTag(info);
                }else {
                    getorderNo(info);
                }
            }
        }
    };
    private boolean isMy(PayAnswerDetails payAnswerDetails){
        if (NeteaseCache.getUserId().equals(payAnswerDetails.getAnswerId())){
            return true;
        }
        return false;
    }
    /**
     * Asks the server to count a listen for the question id of the field info. When the response
     * code matches, the returned total becomes the tapped item's listen number and the whole list
     * redraws. Failures are only logged.
     */
    private void addListenCount(final PayAnswerDetails infos){
        String listenCountUrl = DemoServers.chatRoomAPIServer() + "gather/listeningCount";
        RequestParams params = new RequestParams(listenCountUrl);
        params.addParameter("id", info.getQuestionId());
        ChatRoomHttpClient.getInstance().requestGet(params, context, new ChatRoomHttpClient.ChatRoomHttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject parseObject = JsonUtils.parseObjects(s);
                String code = parseObject.getString("code");
                Integer object = parseObject.getInteger("object");
                if("000000".equals(code)){
                    infos.setListenNum(object);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                Log.e("", code + "    " + errorMsg);
            }
        });
    }
    private void getorderNo(final PayAnswerDetails info) {
        // The progress dialog stays up through order creation and the Alipay call. Each outcome
        // below closes it.
        DialogMaker.showProgressDialog(context, "跳转到支付....", false);
        String orderNoURL = DemoServers.chatRoomAPIServer() + "order/listeningOrder";
        RequestParams params = new RequestParams(orderNoURL);
        params.addParameter("userId", NeteaseCache.getUserId());
        params.addParameter("answerId", info.getQuestionId());
        params.addParameter("fee", info.getMoney());
        // Sends the user id, the question id as answerId, and the fee as a JSON body.
        params.setAsJsonContent(true);
        ChatRoomHttpClient.getInstance().requestPost(params, context, new ChatRoomHttpClient.ChatRoomHttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if(StringUtil.isEmpty(s)){
                    MsgUtil.showMsgShort(context, "支付失败！");
                    DialogMaker.dismissProgressDialog();
                    return;}
                JSONObject parseObject = JsonUtils.parseObjects(s);
                String code = parseObject.getString("code");
                JSONObject object = parseObject.getJSONObject("object");
                // A missing object gives a null order number. That fails the check below, just as
                // a code that doesn't match does.
                String orderNo = object == null ? null : object.getString("orderNo");
                if("000000".equals(code) && !TextUtils.isEmpty(orderNo)){
                    pay(orderNo);
                }else {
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

    private void pay(String orderNo){
        // The context is cast to Activity, so this holder must be built with an Activity context.
        AlipayUtils.getInStance().getSign((Activity) context, orderNo, new AlipayUtils.PayCallback() {
            @Override
            public void payInfoResult(Map<String, String> map) {
                Log.e("",map.toString());
                DialogMaker.dismissProgressDialog();
                // Status "9000" marks the field info as bought and plays it. "8000" and "6004"
                // only show the processing message. Any other status shows the failure message.
                if("9000".equals(map.get("resultStatus"))){
                    MsgUtil.showMsgShort(context, "支付成功");
                    // Paid for: a later tap plays it without a new order.
                    info.setIsListen(1);
                    play(info);
                }else if("8000".equals(map.get("resultStatus")) || "6004".equals(map.get("resultStatus"))){
                    MsgUtil.showMsgShort(context, "正在处理中");
                }else {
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
    /**
     * Downloads the clip when no cached file exists. Otherwise it toggles: it starts playback and
     * the animation while isPlay is true, and stops both when it is false. The path comes from the
     * field info, not from the argument.
     */
    private void play(PayAnswerDetails infos){
        String filePath = getFilePath();
            if (!isExistFile(filePath)){
                loadAudioFile(infos.getAnswerUrl());
            }else {
                if (isPlay) {
                    isPlay = false;
                    isStopAndStart(true);
                    // The first argument joins the item id and the file path. The completion
                    // callback restores the idle icon and sets isPlay back to true.
                    AudioControl.getInstance().startPlayList(infos.getId()+getFilePath(),new AudioControl.AudioPlayCallback() {
                        @Override
                        public void compleCallBack() {
                            isStopAndStart(false);
                            isPlay = true;
                        }
                    }, filePath);
                } else {
                    isStopAndStart(false);
                    isPlay = true;
                    AudioControl.getInstance().stopPlay();
                }
            }
    }
    /**
     * Starts the play-icon animation, or stops it and rewinds to frame 0. The image background
     * must be an AnimationDrawable.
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
    /**
     * Downloads the full URL into a file named by getFileName, then plays it at once with the same
     * completion handling as play. On failure it closes the dialog and shows a toast.
     */
    private void loadAudioFile( String url) {
        DialogMaker.showProgressDialog(context, "下载中...");
        ChatRoomHttpClient.getInstance().requestFileGet(getFileName(), url, new ChatRoomHttpClient.ChatRoomHttpCallback<File>() {
            @Override
            public void onSuccess(File file) {
                isPlay = false;
                isStopAndStart(true);
                AudioControl.getInstance().startPlayList(info.getId()+getFilePath(),new AudioControl.AudioPlayCallback() {
                    @Override
                    public void compleCallBack() {
                        isStopAndStart(false);
                        isPlay = true;
                    }
                }, file.getAbsolutePath());
                Log.e("", "keyfilename = " + file.getAbsolutePath());
                DialogMaker.dismissProgressDialog();
            }
            @Override
            public void onFailed(int code, String errorMsg) {
                DialogMaker.dismissProgressDialog();
                MsgUtil.showMsgShort(context, "下载失败...");
                Log.e("", "code= " +code + "keyfilename = " + errorMsg);
            }
        }, null, context);
    }
    private boolean isExistFile(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }
}
