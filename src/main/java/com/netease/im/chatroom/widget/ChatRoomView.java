/*
 * Hosts a chat room screen as a view. The constructor starts entering the room through the NIM
 * ChatRoomService, inflates the room layout, registers an incoming-message observer, and builds a
 * message list panel and an input panel over a shared Container. As the panels' ModuleProxy, it
 * sends outgoing messages with a remote extension carrying the member type and sex, and it relays
 * expand, collapse and long-click queries between the panels. The host forwards onPause, onResume,
 * onBackPressed, onActivityResult and onDestroy; onDestroy undoes the observer registration made
 * in init.
 */
package com.netease.im.chatroom.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.netease.im.NeteaseCache;
import com.netease.im.chatroom.fragment.ChatRoomInputPanel;
import com.netease.im.chatroom.helper.ChatRoomMemberCache;
import com.netease.im.chatroom.module.ChatRoomMsgListPanel;
import com.netease.im.session.action.GuessAction;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrolix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天室
 */
public class ChatRoomView extends LinearLayout implements ModuleProxy {

    private static final String TAG = ChatRoomView.class.getSimpleName();
    private String roomId;

    protected ChatRoomMsgListPanel messageListPanel;

    protected ChatRoomInputPanel inputPanel;

    private LayoutInflater inflater;
    private Activity context;
    private View rootView;
    /**
     * Passed to the input panel when that panel is built, so changing it later takes effect only
     * through setVipRoom.
     */
    private boolean vipRoom=false;

    @Override
    public boolean sendMessage(IMMessage msg) {
        // The cast assumes every message handed in by the panels is a ChatRoomMessage; anything
        // else throws ClassCastException.
        ChatRoomMessage message = (ChatRoomMessage) msg;

        // add ext
        Map<String, Object> ext = new HashMap<String, Object>();
        // The member type is added only when this account's member is already cached for this
        // room, which enterRoom's success path does through saveMyMember; before that, the
        // extension carries only sex.
        ChatRoomMember chatRoomMember = ChatRoomMemberCache.getInstance().getChatRoomMember(roomId, NeteaseCache.getAccount());
        if (chatRoomMember != null && chatRoomMember.getMemberType() != null) {
            ext.put("type", chatRoomMember.getMemberType().getValue());
        }

        LogUtil.i(TAG,JSON.toJSONString(msg));
        ext.put("sex",NeteaseCache.getSex()); //区分性别

        message.setRemoteExtension(ext);

        NIMClient.getService(ChatRoomService.class)
                .sendMessage(message, false)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                    }

                    @Override
                    public void onFailed(int code) {
                        // Muted members get a specific toast, and any other failure shows its
                        // numeric code in the toast text.
                        if (code == ResponseCode.RES_CHATROOM_MUTED) {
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
        // 更新交互界面
        messageListPanel.onMsgSend(msg);

        // Returns true as soon as the send is issued; the outcome arrives later in the callback,
        // after the list panel has already shown the message.
        return true;
    }

    @Override
    public void onInputPanelExpand() {
        messageListPanel.scrollToBottom();
    }

    @Override
    public void shouldCollapseInputPanel() {
        inputPanel.collapse(false);
    }

    @Override
    public boolean isLongClickEnabled() {
        // Long clicks on messages are disabled while the input panel reports that it is recording.
        return !inputPanel.isRecording();
    }

    /**
     * ***************************** 聊天室成员相关 ***************************************
     */

    private AbortableFuture<EnterChatRoomResultData> enterRequest;

    private void enterRoom() {
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        // The future is held in enterRequest until one of the three callbacks clears it through
        // onLoginDone.
        enterRequest = NIMClient.getService(ChatRoomService.class).enterChatRoom(data);
        enterRequest.setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                // onLoginDone runs first in every outcome, so the progress dialog closes whether
                // entry succeeds, fails or throws.
                onLoginDone();
                roomInfo = result.getRoomInfo();
                ChatRoomMember member = result.getMember();
                // Stamps the room id onto the member before caching it, so the cached member
                // carries the room it belongs to; sendMessage later looks it up by roomId and
                // account.
                member.setRoomId(roomInfo.getRoomId());
                ChatRoomMemberCache.getInstance().saveMyMember(member); // 缓存自己进入聊天室的个人信息

            }

            @Override
            public void onFailed(int code) {
                LogUtil.ui("enter chat room failed, callback code=" + code + ", getErrorCode=" + NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId));
                onLoginDone();
                // Blacklisted and nonexistent-room codes get specific messages, and any other code
                // is shown raw.
                if (code == ResponseCode.RES_CHATROOM_BLACKLIST) {
                    Toast.makeText(context, "你已被拉入黑名单，不能再进入", Toast.LENGTH_SHORT).show();
                } else if (code == ResponseCode.RES_ENONEXIST) {
                    Toast.makeText(context, "聊天室不存在", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "enter chat room failed, code=" + code, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Throwable exception) {
                onLoginDone();
                Toast.makeText(context, "enter chat room exception, e=" + exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void onLoginDone() {
        enterRequest = null;
        DialogMaker.dismissProgressDialog();
    }

    /**
     * Assigned only in enterRoom's success callback, so it stays null until entry succeeds.
     */
    ChatRoomInfo roomInfo;

    public ChatRoomView(Activity context, String roomId) {
        super(context);
        this.roomId = roomId;
        this.context = context;
        // Entering starts before the layout is inflated; the enter callbacks touch only the
        // dialog, roomInfo, the member cache and toasts, not the panels.
        enterRoom();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false and then added explicitly, so rootView is the inflated
        // layout's root and not this LinearLayout.
        rootView = inflater.inflate(R.layout.chat_room_message_fragment, this, false);
        addView(rootView);
        init();
    }

    public void init() {
        // 注册监听
        registerObservers(true);

        // 初始化消息列表、输入面板
        findViews();

    }

    private void findViews() {
        // One Container binds the activity, the room id, the chat room session type and this
        // proxy, and both panels are built on it.
        Container container = new Container(context, roomId, SessionTypeEnum.ChatRoom, this);

        // On a repeated call, the existing panels are refreshed or reloaded instead of being
        // rebuilt.
        if (messageListPanel == null) {
            messageListPanel = new ChatRoomMsgListPanel(container, rootView, null);
        } else {
            messageListPanel.refreshMessageList();
        }

        if (inputPanel == null) {
            // vipRoom is read here; setVipRoom builds the panel again with the new value.
            inputPanel = new ChatRoomInputPanel(container, rootView, getActionList(),vipRoom);
        } else {
            inputPanel.reload(container, null);
        }
    }

    public void onPause() {
        if (inputPanel != null) {
            inputPanel.onPause();
        }
        if (messageListPanel != null) {
            messageListPanel.onPause();
        }
    }

    public void onResume() {
        if (messageListPanel != null) {
            messageListPanel.onResume();
        }

    }

    public boolean onBackPressed() {
        // Back is consumed first by collapsing an open input panel and then by the message list;
        // returning false lets the host handle it.
        if (inputPanel != null && inputPanel.collapse(true)) {
            return true;
        }

        if (messageListPanel != null && messageListPanel.onBackPressed()) {
            return true;
        }

        return false;
    }

    /**
     * ************************ 观察者 **********************
     */
    // 聊天室消息接收观察者
    Observer<List<ChatRoomMessage>> incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            // Null or empty batches are dropped before they reach the list panel.
            if (messages == null || messages.isEmpty()) {
                return;
            }

            messageListPanel.onIncomingMessage(messages);
        }
    };

    private void registerObservers(boolean register) {
        // Passing true registers and false unregisters this same observer instance, so the field
        // must hold the same object from init to onDestroy.
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, register);
    }

    /**
     * 返回输入面板的操作项列表
     */
    protected List<BaseAction> getActionList() {
        List<BaseAction> actions = new ArrayList<>();
        // The input panel gets exactly one extra action, a GuessAction.
        actions.add(new GuessAction());

        return actions;
    }

    public void onLeave() {
        if (inputPanel != null) {
            inputPanel.collapse(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        inputPanel.onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy(){
        // Unregistering happens before the list panel is released and nulled, so no incoming batch
        // can reach a null panel.
        registerObservers(false);
        if (messageListPanel!=null){
            messageListPanel.onDestroy();
            messageListPanel = null;
            System.gc();
        }
    }

    public void setVipRoom(boolean vipRoom) {
        this.vipRoom = vipRoom;
        // Replaces the input panel with a new one built on a fresh Container and the new flag,
        // instead of reloading the existing panel.
        inputPanel = new ChatRoomInputPanel(new Container(context, roomId, SessionTypeEnum.ChatRoom, this), rootView, getActionList(), vipRoom);
    }
}
