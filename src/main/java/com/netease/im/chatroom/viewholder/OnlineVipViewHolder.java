/*
 * Shows one online guest with an avatar, a name, a sex icon and an ask button. Taps on that
 * button, for anyone but the current user, go to a static callback that all rows share. refresh
 * tags the button with the guest so one listener knows who was tapped. It labels the button "我"
 * for the current user and "提问" for everyone else.
 */
package com.netease.im.chatroom.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.im.NeteaseCache;
import com.netease.im.chatroom.module.GuestInfo;
import com.netease.im.chatroom.widget.ChatRoomImageView;
import com.netease.nim.uikit.common.adapter.OnclikCallBacke;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.garrolix.R;

public class OnlineVipViewHolder extends TViewHolder{
    private TextView askText, nameText;
    private ImageView sexImage;
    private ChatRoomImageView userHeadImage;
    protected static OnclikCallBacke mCallBacke;

    public static void setmCallBacke(OnclikCallBacke callBacke) {
        mCallBacke = callBacke;
    }

    @Override
    protected int getResId() {
        return R.layout.online_vip_item;
    }

    @Override
    protected void inflate() {
        userHeadImage = findView(R.id.user_head);
        nameText = findView(R.id.user_name);
        sexImage = findView(R.id.user_sex);
        askText = findView(R.id.user_ask);
    }

    @Override
    protected void refresh(Object item) {
        GuestInfo guestInfo = (GuestInfo) item;
        userHeadImage.loadAvatarByUrl(null);
        nameText.setText(guestInfo.getNickName());
        // A sex value of 1 picks the female icon. Every other value, unknown ones included, gets
        // the male icon.
        if (guestInfo.getSex() == 1){
            sexImage.setBackgroundResource(R.drawable.sex_femail);
        }else {
            sexImage.setBackgroundResource(R.drawable.sex_mail);
        }
        askText.setOnClickListener(mOnClickListener);
        askText.setTag(guestInfo);
        if (isMy(guestInfo)){
            askText.setText("我");
        }else {
            askText.setText("提问");
        }
    }
    /**
     * Compares the cached user id with the guest's Yun id. NeteaseCache.getUserId() must not
     * return null, or the equals call throws.
     */
    private boolean isMy(GuestInfo guestInfo){
        if (NeteaseCache.getUserId().equals(guestInfo.getYunId())){
            return true;
        }
        return false;
    }
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            GuestInfo info = (GuestInfo)view.getTag();
            if (info != null) {
                // 如果是我自己，则不回调
                if (isMy(info)){
                    return;
                }
                // The index is always 0; the tag alone tells the callback which guest was tapped.
                mCallBacke.onclikIndexCallBack(info, 0);
            }
        }
    };
}
