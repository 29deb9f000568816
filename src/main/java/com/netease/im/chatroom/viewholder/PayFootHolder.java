/*
 * A footer row that shows the avatar, nickname and remark of a PayAnswerDetails item. It sets no
 * click handlers.
 */
package com.netease.im.chatroom.viewholder;

import android.widget.TextView;

import com.netease.im.chatroom.module.PayAnswerDetails;
import com.netease.im.chatroom.widget.HeadIconView;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.garrolix.R;

public class PayFootHolder extends TViewHolder {
    private HeadIconView head_icon;
    private TextView person_name, remark_tv;
    @Override
    protected int getResId() {
        return R.layout.pay_foot_item_layout;
    }

    @Override
    protected void inflate() {
        head_icon = findView(R.id.head_icon);
        person_name = findView(R.id.person_name);
        remark_tv = findView(R.id.remark_tv);
    }

    @Override
    protected void refresh(Object item) {
        // Uses the same item type as PayContentHolder and PayHeaderHolder; only the fields it
        // shows differ.
        PayAnswerDetails payAnswerDetails = (PayAnswerDetails) item;
        head_icon.loadBuddyAvatar(payAnswerDetails.getUserImg());
        person_name.setText(payAnswerDetails.getNickName());
        remark_tv.setText(payAnswerDetails.getRemark());
    }
}
