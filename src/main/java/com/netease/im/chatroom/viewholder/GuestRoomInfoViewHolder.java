/*
 * Shows one guest-room entry with its guest list and its start and end times, and sends taps on
 * the enter button to a callback that every instance shares. refresh stores the item as the
 * button's tag, so a single click listener can recover which room was tapped.
 */
package com.netease.im.chatroom.viewholder;

import android.view.View;
import android.widget.TextView;

import com.netease.im.chatroom.module.GuestRoomInfo;
import com.netease.im.utils.DateUtils;
import com.netease.nim.uikit.common.adapter.OnclikCallBacke;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.garrolix.R;

public class GuestRoomInfoViewHolder extends TViewHolder {
    private TextView all_guest_id, start_time, end_time, into_guest_room;
    /**
     * This field is static, so the one callback set through setmCallBacke serves all rows. It must
     * be set before any enter button is tapped, because onClick calls it without a check.
     */
    protected static OnclikCallBacke mCallBacke;

    public static void setmCallBacke(OnclikCallBacke callBacke) {
        mCallBacke = callBacke;
    }

    @Override
    protected int getResId() {
        return R.layout.guest_room_info_layout;
    }

    @Override
    protected void inflate() {
        all_guest_id = findView(R.id.all_guest_id);
        start_time = findView(R.id.start_time);
        end_time = findView(R.id.end_time);
        into_guest_room = findView(R.id.into_guest_room);
    }

    @Override
    protected void refresh(Object item) {
        GuestRoomInfo guestRoomInfo = (GuestRoomInfo) item;
        all_guest_id.setText("嘉宾：" + guestRoomInfo.getUserStr());
        start_time.setText("开始时间：" + DateUtils.msecToDate(guestRoomInfo.getStartTime()));
        end_time.setText("结束时间：" + DateUtils.msecToDate(guestRoomInfo.getEndTime()));
        into_guest_room.setOnClickListener(mOnClickListener);
        into_guest_room.setTag(guestRoomInfo);
    }
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The room comes from the tag that refresh set. The index passed is always 0, not the
            // row position.
            GuestRoomInfo info = (GuestRoomInfo)view.getTag();
            if (info != null){
                mCallBacke.onclikIndexCallBack(info, 0);
            }
        }
    };
}
