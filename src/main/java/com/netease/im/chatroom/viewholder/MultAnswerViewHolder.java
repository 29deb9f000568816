/*
 * Shows one answer per row: refresh casts the item to AnswerInfo, then loads the avatar from its
 * user image and sets the text from its content.
 */
package com.netease.im.chatroom.viewholder;

import android.widget.TextView;

import com.netease.im.chatroom.module.AnswerInfo;
import com.netease.im.chatroom.widget.HeadIconView;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.garrolix.R;

public class MultAnswerViewHolder extends TViewHolder {
    private HeadIconView headIcon;
    private TextView qstContent;

    @Override
    protected int getResId() {
        return R.layout.mult_answer_item_layout;
    }

    @Override
    protected void inflate() {
        headIcon = findView(R.id.head_icon);
        qstContent = findView(R.id.question_content);
    }

    @Override
    protected void refresh(Object item) {
        // The adapter must supply AnswerInfo items, or this cast throws ClassCastException.
        AnswerInfo answerInfo = (AnswerInfo) item;
        headIcon.loadBuddyAvatar(answerInfo.getUserImg());
        qstContent.setText(answerInfo.getContent());
    }
}
