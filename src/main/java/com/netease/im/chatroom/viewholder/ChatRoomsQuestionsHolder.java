/*
 * Binds one question row with its content, creation time and price, using one static formatter
 * shared by all instances and the same selector background as the room list rows.
 */
package com.netease.im.chatroom.viewholder;

import android.widget.TextView;

import com.netease.im.chatroom.module.VipChatRoomQuestion;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.garrolix.R;

import java.text.SimpleDateFormat;

public class ChatRoomsQuestionsHolder extends TViewHolder {

    private static final String TAG = ChatRoomsQuestionsHolder.class.getSimpleName();
    private VipChatRoomQuestion question;
    private TextView contentTv;
    private TextView priceTv;
    private TextView timeTv;
    /**
     * Gives a four-digit year, two-digit month and day joined by dots, then 24-hour hours and
     * minutes; DateFormat.format(Object) accepts a Date or a millisecond Number.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");

    @Override
    public void refresh(Object item) {
        LogUtil.i(TAG, "refresh >>>");
        question = (VipChatRoomQuestion) item;

        contentTv.setText(question.getContent());
        timeTv.setText(format.format(question.getCreateTime()));
        priceTv.setText("提问价格：￥" + question.getMoney());

        updateBackground();
    }

    @Override
    protected int getResId() {
        return R.layout.chat_rooms_question_list_item;
    }

    @Override
    public void inflate() {
        contentTv = (TextView) findView(R.id.contentTv);
        timeTv = (TextView) findView(R.id.timeTv);
        priceTv = (TextView) findView(R.id.priceTv);

    }

    private void updateBackground() {
        view.setBackgroundResource(R.drawable.list_item_bg_selecter);
    }

}
