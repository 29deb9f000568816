/*
 * Separator row that ignores its item's content and clears its label on each bind; the item must
 * still be a PayAnswerDetails, since refresh casts it.
 */
package com.netease.im.chatroom.viewholder;

import android.widget.TextView;

import com.netease.im.chatroom.module.PayAnswerDetails;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.garrolix.R;

public class DividerViewHolder extends TViewHolder {
    private TextView tv_divider_tv;

    @Override
    protected int getResId() {
        return R.layout.divider_item_layout;
    }

    @Override
    protected void inflate() {
        tv_divider_tv = (TextView) findView(R.id.tv_divider_tv);
    }

    @Override
    protected void refresh(Object item) {
        PayAnswerDetails info = (PayAnswerDetails) item;
        tv_divider_tv.setText("");
    }

}
