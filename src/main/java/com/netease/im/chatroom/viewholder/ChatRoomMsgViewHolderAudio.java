/*
 * Keeps the base audio message behaviour and only replaces the name row with
 * ChatRoomViewHolderHelper's sender nick and gender icon, padded 6 dp on the left.
 */
package com.netease.im.chatroom.viewholder;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderAudio;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

public class ChatRoomMsgViewHolderAudio extends MsgViewHolderAudio {

    @Override
    public void setNameTextView() {
        nameContainer.setPadding(ScreenUtil.dip2px(6), 0, 0, 0);
        ChatRoomViewHolderHelper.setNameTextView((ChatRoomMessage) message, nameTextView, nameIconView, context);
    }
}
