/*
 * Renders a chat-room picture message: a tap opens the picture viewer, the source path itself
 * serves as the thumbnail, and the name row is drawn by ChatRoomViewHolderHelper after a 6 dp left
 * padding.
 */
package com.netease.im.chatroom.viewholder;

import com.netease.im.chatroom.activity.ChatWatchMessagePictureActivity;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.garrolix.R;

public class ChatMsgViewHolderPicture extends MsgViewHolderThumbBase {
    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_picture;
    }

    @Override
    protected void onItemClick() {
        ChatWatchMessagePictureActivity.start(context, message);
    }

    /**
     * Returning the path unchanged makes the original image file its own thumbnail.
     */
    @Override
    protected String thumbFromSourceFile(String path) {
        return path;
    }

    @Override
    public void setNameTextView() {
        nameContainer.setPadding(ScreenUtil.dip2px(6), 0, 0, 0);
        ChatRoomViewHolderHelper.setNameTextView((ChatRoomMessage) message, nameTextView, nameIconView, context);
    }
}
