/*
 * Drives the chat room's message ListView through a TAdapter over one in-memory list. Messages
 * enter in two ways: onIncomingMessage adds the ones whose session id matches container.account,
 * and onMsgSend adds the user's own messages at once. Both redraw the list and scroll it, and any
 * outer ScrollView, to the bottom. As the adapter's delegate, the class picks one of five holder
 * types from each message's type. A touch on the list asks the container's proxy to collapse the
 * input panel.
 */
package com.netease.im.chatroom.module;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garrolix.R;
import com.netease.im.chatroom.helper.ChatRoomNotificationHelper;
import com.netease.im.chatroom.viewholder.ChatMsgViewHolderPicture;
import com.netease.im.chatroom.viewholder.ChatRoomMsgViewHolderAudio;
import com.netease.im.chatroom.viewholder.ChatRoomViewHolderHelper;
import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderText;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderVideo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室消息列表：文字、成员进出通知、图片和语音消息
 */
public class ChatRoomMsgListPanel implements TAdapterDelegate {

    private final Container container;
    /**
     * May be null when the screen has no outer scroll view; scrollToBottom checks for that.
     */
    private final ScrollView scrollView;
    private final ListView listView;
    /**
     * The only store of shown messages; it is emptied by onDestroy and never reloaded here.
     */
    private final List<IMMessage> items = new ArrayList<>();
    /**
     * Built over items, so changes to that list show up after notifyDataSetChanged.
     */
    private final TAdapter<IMMessage> adapter;

    /**
     * @param rootView   含 messageListView 的视图
     * @param scrollView 界面上包住聊天区的滚动视图，没有时为 null；随列表一起滚到底部
     */
    public ChatRoomMsgListPanel(Container container, View rootView, ScrollView scrollView) {
        this.container = container;
        this.scrollView = scrollView;
        listView = (ListView) rootView.findViewById(R.id.messageListView);
        adapter = new TAdapter<>(container.activity, items, this);
        listView.setAdapter(adapter);
        // Any touch on the list asks the proxy to collapse the input panel.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                ChatRoomMsgListPanel.this.container.proxy.shouldCollapseInputPanel();
                // Returning false leaves the event unconsumed, so the list still scrolls and its
                // rows still get the touch.
                return false;
            }
        });
    }

    /** 只收本房间的消息 */
    public void onIncomingMessage(List<ChatRoomMessage> messages) {
        boolean added = false;
        for (ChatRoomMessage message : messages) {
            // Messages whose session id differs from container.account are dropped without notice.
            if (container.account.equals(message.getSessionId())) {
                items.add(message);
                added = true;
            }
        }
        // Redraws and scrolls only when at least one message in the batch was kept, so a batch for
        // other rooms leaves the list still.
        if (added) {
            adapter.notifyDataSetChanged();
            scrollToBottom();
        }
    }

    /**
     * No session check is made here; the caller's message is always appended.
     */
    public void onMsgSend(IMMessage message) {
        items.add(message);
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    public void scrollToBottom() {
        // Selects the last row; with five messages that is position 4.
        listView.setSelection(items.size() - 1);
        if (scrollView != null) {
            // Also scrolls the surrounding ScrollView, since the list may sit inside it.
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    /**
     * Only redraws the current items; nothing is fetched.
     */
    public void refreshMessageList() {
        adapter.notifyDataSetChanged();
    }

    public void onResume() {
        refreshMessageList();
    }

    /**
     * Has no work to do on pause.
     */
    public void onPause() {
    }

    public void onDestroy() {
        // Only the backing list is cleared; the adapter keeps pointing at that same, now empty,
        // list.
        items.clear();
    }

    /** 列表没有打开任何东西 */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // Five holder classes can come back from viewHolderAtPosition: picture, audio, video,
        // notification and text.
        return 5;
    }

    @Override
    public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
        // Image, audio, video and notification messages get their own holders; any other type,
        // text included, uses TextViewHolder.
        switch (items.get(position).getMsgType()) {
            case image:
                return ChatMsgViewHolderPicture.class;
            case audio:
                return ChatRoomMsgViewHolderAudio.class;
            case video:
                return VideoViewHolder.class;
            case notification:
                return NotificationViewHolder.class;
            default:
                return TextViewHolder.class;
        }
    }

    @Override
    public boolean enabled(int position) {
        // No row is enabled for clicks.
        return false;
    }

    /** 视频消息，带发送者昵称和性别标记 */
    static class VideoViewHolder extends MsgViewHolderVideo {
        @Override
        public void setNameTextView() {
            // The cast assumes every message in this list is a ChatRoomMessage, which holds for
            // the chat room fragment's sends and for incoming room messages.
            ChatRoomViewHolderHelper.setNameTextView((ChatRoomMessage) message, nameTextView, nameIconView, context);
        }
    }

    /** 文字消息，带发送者昵称和性别标记 */
    static class TextViewHolder extends MsgViewHolderText {
        @Override
        public void setNameTextView() {
            // Same name and sex marker handling as VideoViewHolder, through the shared helper.
            ChatRoomViewHolderHelper.setNameTextView((ChatRoomMessage) message, nameTextView, nameIconView, context);
        }
    }

    /** 成员进出通知：一行居中的提示，没有昵称行 */
    static class NotificationViewHolder extends MsgViewHolderBase {
        private TextView notificationText;

        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
            // The content view is a bare TextView made in code, with no layout file.
            notificationText = new TextView(context);
            notificationText.setTextColor(context.getResources().getColor(R.color.color_grey_999999));
            return notificationText;
        }

        @Override
        protected void bindContentView() {
            // The cast assumes only notification messages reach this holder, which
            // viewHolderAtPosition arranges.
            notificationText.setText(ChatRoomNotificationHelper.getNotificationText(
                    (ChatRoomNotificationAttachment) message.getAttachment()));
        }

        @Override
        public void setNameTextView() {
            // Notifications have no sender row, so the whole name container is hidden.
            nameContainer.setVisibility(View.GONE);
        }
    }
}
