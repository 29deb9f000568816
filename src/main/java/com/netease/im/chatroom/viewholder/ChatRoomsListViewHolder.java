/*
 * Binds one chat-room list row: it shows the room name and attaches an enter action. That action
 * forwards the room id and online user count to a static RoomClkHandler shared by all rows, which
 * must be registered through setRoomClkHandler before any enter button is tapped.
 */
package com.netease.im.chatroom.viewholder;

import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.garrolix.R;

public class ChatRoomsListViewHolder extends TViewHolder {

    private static final String TAG = ChatRoomsListViewHolder.class.getSimpleName();
    private ChatRoomInfo room;

    private TextView chatRoomNameText;
    private TextView chatRoomNumTv;
    private TextView chatRoomEnterTv;
    private static RoomClkHandler roomClkHandler = null;

    @Override
    public void refresh(Object item) {
        LogUtil.i(TAG, "refresh >>>");
        room = (ChatRoomInfo) item;

        updateBackground();

        chatRoomNameText.setText(room.getName());
        LogUtil.i(TAG, "添加单击事件");
        // A new listener is attached on every refresh; it reads the room field at click time, so
        // it uses the item this holder was last bound to.
        chatRoomEnterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "执行单击事件");
                roomClkHandler.enterRoom(room.getRoomId(), room.getOnlineUserCount());
            }
        });

        // The count label gets a fixed "1"; getOnlineUserCount() is only passed to enterRoom.
        chatRoomNumTv.setText("1");
    }

    public static void setRoomClkHandler(RoomClkHandler clkHandler){
        LogUtil.i(TAG, "-------roomclk: " + clkHandler);
        roomClkHandler = clkHandler;
    }

    @Override
    protected int getResId() {
        return R.layout.chat_rooms_list_item;
    }

    @Override
    public void inflate() {
        chatRoomNameText = (TextView) findView(R.id.chatRoomNameTv);
        chatRoomNumTv = (TextView) findView(R.id.chatRoomNumTv);
        chatRoomEnterTv = (TextView) findView(R.id.chatRoomEnterTv);
    }

    private void updateBackground() {
        view.setBackgroundResource(R.drawable.list_item_bg_selecter);
    }

    public interface RoomClkHandler{
        void enterRoom(String roomId, int count);

    }
}
