/*
 * Base class for chat room screens on the NIM SDK. roomId and roomInfo are protected and are never
 * assigned in this class. registerObservers(true) turns on the room status and message observers,
 * which feed onlineStatus and statisticsOnlineNumber for subclasses to override. onDestroy removes
 * the observers only if they are on. The online count is sent to the app server by POSTs to
 * gather/updateOnlineNumber, and the replies are only logged.
 */
package com.netease.im.chatroom.activity;

import android.view.View;
import android.widget.TextView;

import com.garrolix.R;
import com.garrolix.base.http.HttpReuestUtil;
import com.garrolix.base.http.ResponseFuture;
import com.garrolix.config.DemoServers;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

import java.util.List;

/**
 * 聊天室界面的基类：房间 id、进入后的房间信息与在线人数，聊天室状态与消息的监听，标题栏，离开房间，
 * 以及向应用服务器更新在线人数。
 */
public abstract class BaseChatRoomActivity extends UI {

    /**
     * The simple name of this base class, so every subclass logs under the same tag.
     */
    protected static final String TAG = BaseChatRoomActivity.class.getSimpleName();

    /** 要进入（或已进入）的房间 */
    protected String roomId;
    /** 切换房间前所在的房间 */
    protected String oldRoomId;
    /** 进入成功后的房间信息，离开房间时按它退出 */
    protected ChatRoomInfo roomInfo;
    /**
     * Sent as an absolute count when updateChatRoomOnlineNumber gets an empty type; nothing in
     * this class changes it.
     */
    protected int chatRoomOnlineNumber;

    /**
     * Lets onDestroy skip unregistering observers that were never registered.
     */
    private boolean observing;

    public ChatRoomInfo getRoomInfo() {
        return roomInfo;
    }

    @Override
    protected void onDestroy() {
        if (observing) {
            registerObservers(false);
        }
        super.onDestroy();
    }

    /** 聊天室连接状态与收到的消息（成员进出通知交给 statisticsOnlineNumber） */
    protected void registerObservers(boolean register) {
        // The status observer and the message observer are switched on or off together by the same
        // flag.
        observing = register;
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatusObserver, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingMessageObserver, register);
    }

    private final Observer<ChatRoomStatusChangeData> onlineStatusObserver = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData data) {
            // The SDK reports status for every chat room, so only events for the current roomId
            // get through.
            if (data.roomId.equals(roomId)) {
                onlineStatus(data);
            }
        }
    };

    private final Observer<List<ChatRoomMessage>> incomingMessageObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            // Only notification-type messages of the current room reach statisticsOnlineNumber;
            // all other messages are ignored here.
            for (ChatRoomMessage message : messages) {
                if (message.getMsgType() == MsgTypeEnum.notification && message.getSessionId().equals(roomId)) {
                    statisticsOnlineNumber(message);
                }
            }
        }
    };

    /** 当前房间的连接状态变化 */
    protected void onlineStatus(ChatRoomStatusChangeData chatRoomStatusChangeData) {
    }

    /** 当前房间的成员进出通知；需要统计在线人数的界面重写它 */
    public void statisticsOnlineNumber(IMMessage message) {
    }

    /** 标题栏：标题文字，返回键离开房间并关闭界面 */
    protected void initTitleBar(int titleResId) {
        ((TextView) findViewById(R.id.title)).setText(titleResId);
        findViewById(R.id.back_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the room before finishing, so the back button also exits the chat room.
                logoutChatRoom();
                finish();
            }
        });
    }

    /** 离开已进入的房间 */
    protected void logoutChatRoom() {
        // Uses roomInfo's id rather than roomId, so nothing is sent unless entering the room
        // succeeded.
        if (roomInfo != null) {
            NIMClient.getService(ChatRoomService.class).exitChatRoom(roomInfo.getRoomId());
        }
    }

    /** 进入房间后显示聊天面板（进入前它是隐藏的） */
    protected void initChatRoomFragment() {
        findViewById(R.id.chat_room_fragment_layout).setVisibility(View.VISIBLE);
    }

    /** 向应用服务器更新当前房间的在线人数：type 为 "add"/"del" 时加减一，为空时报告 chatRoomOnlineNumber */
    protected void updateChatRoomOnlineNumber(String type) {
        RequestParams params = new RequestParams(DemoServers.chatRoomAPIServer() + "gather/updateOnlineNumber");
        params.addParameter("roomId", roomId);
        // Example: type "add" sends roomId and type=add, while a null or empty type sends
        // onlineNumber=chatRoomOnlineNumber instead. Each request carries either a change or an
        // absolute count, never both.
        if (type == null || type.isEmpty()) {
            params.addParameter("onlineNumber", chatRoomOnlineNumber);
        } else {
            params.addParameter("type", type);
        }
        postOnlineNumber(params);
    }

    /** 切换房间后：切换前的房间少了一人 */
    protected void updateChatRoomOnlineNumber() {
        // Reads oldRoomId, so oldRoomId must hold the room that was left before this runs.
        RequestParams params = new RequestParams(DemoServers.chatRoomAPIServer() + "gather/updateOnlineNumber");
        params.addParameter("roomId", oldRoomId);
        params.addParameter("type", "del");
        postOnlineNumber(params);
    }

    private void postOnlineNumber(RequestParams params) {
        // Failures go only to ResponseFuture's log, and the update is not retried.
        HttpReuestUtil.requestString(HttpMethod.POST, params, new ResponseFuture<String>(this) {
            @Override
            public void onSuccess(String res) {
                LogUtil.i(TAG, "update online number: " + res);
            }
        });
    }
}
