/*
 * Binds one answer row (avatar, content, formatted creation time, user name and amount) and, in
 * selection mode, a checkbox whose state is written back into the AnswerInfo item and reported
 * through a callback shared by all rows. inflate must run before refresh, since refresh writes
 * into the views it looks up.
 */
package com.netease.im.chatroom.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.netease.im.chatroom.module.AnswerInfo;
import com.netease.im.chatroom.widget.HeadIconView;
import com.netease.im.utils.DateUtils;
import com.netease.nim.uikit.common.adapter.OnclikCallBacke;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.garrolix.R;

public class AnswerViewHolder extends TViewHolder {

    private HeadIconView headIcon;
    private CheckBox cbCheck;
    private TextView qstContent;
    private TextView qstTime;
    private TextView questioner;
    private TextView qstMoney;
    /**
     * Static, so one listener serves every row; it must be set before any checkbox is clicked,
     * because the click handler calls it without a null check.
     */
    protected static OnclikCallBacke mCallBacke;

    public static boolean isShowBox = false;

    public static void setmCallBacke(OnclikCallBacke callBacke) {
        mCallBacke = callBacke;
    }

    @Override
    protected int getResId() {
        return R.layout.answer_item_layout;
    }

    @Override
    protected void inflate() {
        headIcon = (HeadIconView) findView(R.id.head_icon);
        qstContent = (TextView) findView(R.id.my_qst_content_id);
        qstTime = (TextView) findView(R.id.my_qst_time_id);
        questioner = (TextView) findView(R.id.questioner);
        qstMoney = (TextView) findView(R.id.my_qst_money_id);
        cbCheck = (CheckBox) findView(R.id.cbCheck);
    }

    @Override
    protected void refresh(Object item) {
        AnswerInfo info = (AnswerInfo) item;
        headIcon.loadBuddyAvatar(info.getUserImg());
        qstContent.setText(info.getContent());
        qstTime.setText(DateUtils.msecToDate(info.getCreateTime()));
        questioner.setText(info.getUserName());
        qstMoney.setText("¥ " + info.getMoney());

        // INVISIBLE rather than GONE keeps the checkbox's space, so rows do not shift when
        // selection mode is toggled.
        if (isShowBox) {
            cbCheck.setVisibility(View.VISIBLE);
        } else {
            cbCheck.setVisibility(View.INVISIBLE);
        }
        cbCheck.setChecked(info.isSelect());
        // The tag carries the item, so the one shared listener can find which row's data to
        // update.
        cbCheck.setTag(info);
        cbCheck.setOnClickListener(mOnClickListener);

    }

    // 勾选框点击
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // A CheckBox has already toggled when onClick runs, so isChecked() here is the new
            // state.
            CheckBox cbCheck = (CheckBox) view;
            AnswerInfo info = (AnswerInfo) view.getTag();
            if (info != null) {
                info.setSelect(cbCheck.isChecked());
                mCallBacke.onclikIndexCallBack(info, position);
            }
        }
    };

}
