/*
 * When first made current, the Interaction tab puts a ChatRoomMessageFragment into
 * R.id.everyman_chat_room through the activity's fragment manager.
 */
package com.netease.im.chatroom.fragment.tab;

import android.support.v4.app.FragmentManager;

import com.garrolix.R;
import com.netease.im.chatroom.fragment.ChatRoomMessageFragment;

/**
 * “互动”标签：放大家的聊天（ChatRoomMessageFragment）。它挂在界面的 FragmentManager 上，
 * 界面进入房间后按 R.id.everyman_chat_room 找到它并初始化。
 */
public class VipMessageTabFragment extends VipChatRoomTabFragment {

    @Override
    public void onCurrent() {
        // The activity's manager is used, not the child manager, so the activity can find the
        // fragment by that id.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // onCurrent runs every time this tab becomes visible; the lookup keeps a second message
        // fragment from being added.
        if (fm.findFragmentById(R.id.everyman_chat_room) == null) {
            fm.beginTransaction().add(R.id.everyman_chat_room, new ChatRoomMessageFragment()).commit();
        }
    }
}
