/*
 * Binds a QuestionInfo into a question row. It fills in the creation time as formatted by
 * DateUtils, the money with a yen sign, the content, the avatar and the nickname. It also sets an
 * answered or unanswered label, whose text and color depend on whether the question's answer list
 * has any entries.
 */
package com.netease.im.chatroom.viewholder;

import android.widget.TextView;

import com.netease.im.chatroom.module.QuestionInfo;
import com.netease.im.chatroom.widget.HeadIconView;
import com.netease.im.utils.DateUtils;
import com.netease.nim.uikit.common.adapter.OnclikCallBacke;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.garrolix.R;

public class QuestionViewHolder extends TViewHolder{
    private TextView qstTime;
    private TextView qstContent;
    private TextView  answer_name;
    protected static OnclikCallBacke mCallBacke;
    private HeadIconView head_icon;
    private TextView money_tv,is_answer_tv;


    public static void setmCallBacke(OnclikCallBacke callBacke) {
        mCallBacke = callBacke;
    }
    @Override
    protected int getResId() {
        return R.layout.my_question_item_layout;
    }

    @Override
    protected void inflate() {
        qstTime = findView(R.id.my_qst_time_id);
        money_tv = findView(R.id.money_tv);
        qstContent = findView(R.id.my_qst_content_id);
        head_icon = findView(R.id.head_icon);
        answer_name = findView(R.id.answer_name);
        is_answer_tv = findView(R.id.is_answer_tv);
    }

    @Override
    protected void refresh(Object item) {
        QuestionInfo info = (QuestionInfo) item;
        qstTime.setText(DateUtils.msecToDate(info.getCreateTime()));
        // Prepends the yen sign to the money value as is; for example, a value of 5 shows as ¥5.
        money_tv.setText("¥"+info.getMoney());
        qstContent.setText(info.getContent());
        head_icon.loadBuddyAvatar(info.getUserImg());
        answer_name.setText(info.getNickName());
        // getQuestionAnswerList must not return null here. An empty list shows the unanswered
        // label in the grey b3b3b3 color, and one or more answers show the answered label in the
        // red color resource.
        if (info.getQuestionAnswerList().size() > 0) {
            is_answer_tv.setText("已回答");
            is_answer_tv.setTextColor(context.getResources().getColor(R.color.color_red_ccfa3c55));
        }else{
            is_answer_tv.setText("未回答");
            is_answer_tv.setTextColor(context.getResources().getColor(R.color.color_b3b3b3));
        }
    }
}
