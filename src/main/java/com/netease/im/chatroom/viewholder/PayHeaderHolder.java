/*
 * A header row that puts a PayAnswerDetails item's content text into one text view, using the
 * layout named list_account_item.
 */
package com.netease.im.chatroom.viewholder;

import android.widget.TextView;

import com.netease.im.chatroom.module.PayAnswerDetails;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.garrolix.R;

public class PayHeaderHolder extends TViewHolder {
    private TextView accountName;

    @Override
    protected int getResId() {
        return R.layout.list_account_item;
    }

    @Override
    protected void inflate() {
        accountName = findView(R.id.account_name_id);
    }

    @Override
    protected void refresh(Object item) {
        PayAnswerDetails payAnswerDetails = (PayAnswerDetails) item;
        // The content is shown as it is; a null value leaves the view empty.
        accountName.setText(payAnswerDetails.getContent());
    }
}
