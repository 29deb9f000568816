/*
 * Hosts one chat room's conversation: a message list panel and an input panel, both built inside
 * the inflated rootView. init(roomId, scrollView) must come after onCreateView, because both
 * panels look up their views in rootView. init also registers an SDK observer that hands incoming
 * room messages to the list panel. Messages written in the input panel come back through the
 * ModuleProxy methods; sendMessage adds the sender's member type and sex as a remote extension,
 * sends the message through ChatRoomService, and appends it to the list. Lifecycle calls are
 * passed on to whichever panels exist, and onDestroy unregisters the observer before it drops the
 * panels.
 */
package com.netease.im.chatroom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garrolix.R;
import com.garrolix.base.msg.MsgUtil;
import com.netease.im.NeteaseCache;
import com.netease.im.chatroom.helper.ChatRoomMemberCache;
import com.netease.im.chatroom.module.ChatRoomMsgListPanel;
import com.netease.im.session.action.GuessAction;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.actions.ImageAction;
import com.netease.nim.uikit.session.actions.VideoAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nim.uikit.session.module.input.InterruptLayout;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天室消息收发模块
 */
public class ChatRoomMessageFragment extends TFragment implements ModuleProxy {

    private static final String TAG = ChatRoomMessageFragment.class.getSimpleName();
    /**
     * Set in onCreateView and handed to both panels in init, so it must be non-null before init
     * runs.
     */
    private View rootView;

    /**
     * Null until the first init and again after onDestroy, which is why the lifecycle callbacks
     * check it before use.
     */
    protected ChatRoomMsgListPanel messageListPanel;

    protected ChatRoomInputPanel inputPanel;
    /**
     * Kept so sendMessage can find the current user's cached member record for this room.
     */
    private String roomId;
    /**
     * Only read when the input panel is first built in init, so setVipRoom must run before the
     * first init to affect that panel.
     */
    private boolean vipRoom = false;
    /**
     * Gates sending: sendMessage goes on only while this is true.
     */
    private boolean isGust = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.chat_room_message_fragment, container, false);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause can arrive before init has created the panels, so each panel is checked
        // separately.
        if (inputPanel != null) {
            inputPanel.onPause();
        }
        if (messageListPanel != null) {
            messageListPanel.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (messageListPanel != null) {
            messageListPanel.onResume();
        }
    }

    public boolean onBackPressed() {
        // The input panel gets the first chance to consume Back; because of the short circuit, the
        // list is only asked when the input panel did not collapse anything.
        return (inputPanel != null && inputPanel.collapse(true)) || (messageListPanel != null && messageListPanel.onBackPressed());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister before messageListPanel is nulled below, since the observer calls the panel
        // without a null check.
        registerObservers(false);
        inputPanel = null;
        if (messageListPanel != null) {
            messageListPanel.onDestroy();
            messageListPanel = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results only reach the input panel once init has created it; earlier results are
        // dropped.
        if (inputPanel != null) {
            inputPanel.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** 进入房间后调用；scrollView 为界面上包住聊天区的滚动视图，可为 null */
    public void init(String roomId, ScrollView scrollView) {
        // Each call builds a fresh Container for this room with this fragment as proxy; existing
        // panels are kept, so the list is only refreshed and the input panel is reloaded with the
        // new container.
        this.roomId = roomId;
        registerObservers(true);
        Container container = new Container(getActivity(), roomId, SessionTypeEnum.ChatRoom, this);
        if (messageListPanel == null) {
            messageListPanel = new ChatRoomMsgListPanel(container, rootView, scrollView);
        } else {
            messageListPanel.refreshMessageList();
        }
        if (inputPanel == null) {
            inputPanel = new ChatRoomInputPanel(container, rootView, getActionList(), vipRoom);
        } else {
            inputPanel.reload(container, null);
        }
    }

    /** isSpeak 为 false 时输入栏被拦住，不能发言 */
    public void setInterrupt(boolean isSpeak) {
        ((InterruptLayout) findView(R.id.input_interrupt_layout)).setInterrupt(!isSpeak);
    }

    /**
     * Receives chat room messages from the SDK; null or empty batches are ignored, and the list
     * panel keeps only those whose session id matches this room.
     */
    Observer<List<ChatRoomMessage>> incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }
            messageListPanel.onIncomingMessage(messages);
        }
    };

    /**
     * The same observer instance is passed with true to add it and with false to remove it, so the
     * field must not be replaced between those calls.
     */
    private void registerObservers(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, register);
    }

    // 发送消息后，更新本地消息列表
    @Override
    public boolean sendMessage(IMMessage msg) {
        // When isGust is false a toast is shown and false is returned; nothing is sent or added to
        // the list.
        if (!isGust) {
            MsgUtil.showMsgShort(getContext(), "你不允许在Vip房间内发送消息！");
            return false;
        }
        ChatRoomMessage message = (ChatRoomMessage) msg;
        Map<String, Object> ext = new HashMap<>();
        // Reads the member record cached by ChatRoomMemberCache.saveMyMember; if the record or its
        // member type is missing, "type" is left out of the extension.
        ChatRoomMember chatRoomMember = ChatRoomMemberCache.getInstance().getChatRoomMember(roomId, NeteaseCache.getAccount());
        if (chatRoomMember != null && chatRoomMember.getMemberType() != null) {
            ext.put("type", chatRoomMember.getMemberType().getValue());
        }
        LogUtil.i(TAG, JSON.toJSONString(msg));
        // Sex is always added, whether or not a member record was found.
        ext.put("sex", NeteaseCache.getSex());
        // The extension map travels with the message as its remote extension.
        message.setRemoteExtension(ext);
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                    }

                    @Override
                    public void onFailed(int code) {
                        // 13004: 用户被禁言
                        if (code == ResponseCode.RES_CHATROOM_MUTED) {
                            // The app-wide context is used, so the toast does not depend on this
                            // fragment still being attached when the callback arrives.
                            Toast.makeText(NeteaseCache.getContext(), "用户被禁言", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(NeteaseCache.getContext(), "消息发送失败：code:" + code, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Toast.makeText(NeteaseCache.getContext(), "消息发送失败！", Toast.LENGTH_SHORT).show();
                    }
                });
        // The message is appended and the list scrolled right away, without waiting for the
        // callback, so it stays in the list even if sending later fails.
        messageListPanel.onMsgSend(msg);
        return true;
    }

    @Override
    public void onInputPanelExpand() {
        // When the input panel expands, the list scrolls so the newest message stays visible above
        // it.
        messageListPanel.scrollToBottom();
    }

    @Override
    public void shouldCollapseInputPanel() {
        inputPanel.collapse(false);
    }

    @Override
    public boolean isLongClickEnabled() {
        // Long clicks on messages are turned off while the input panel is recording.
        return !inputPanel.isRecording();
    }

    /**
     * Order here is the order the actions are given to the input panel: image, guess, then video;
     * the list is built only when that panel is first created.
     */
    protected List<BaseAction> getActionList() {
        List<BaseAction> actions = new ArrayList<>();
        actions.add(new ImageAction());
        actions.add(new GuessAction());
        actions.add(new VideoAction());
        return actions;
    }

    /**
     * Both flags are stored only; vipRoom reaches the input panel only on its first creation in
     * init.
     */
    public void setVipRoom(boolean vipRoom, boolean isGust) {
        this.vipRoom = vipRoom;
        this.isGust = isGust;
    }
}
