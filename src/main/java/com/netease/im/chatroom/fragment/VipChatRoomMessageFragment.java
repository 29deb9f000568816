/*
 * Hosts the message list and input panels for one chat room, plus a header with chat and online
 * counters, a report button, an optional test button and a hidden room list. The host activity
 * must call setVipRoom and then init after the view exists: init registers the incoming-message
 * observer and builds both panels around one Container for the room. Incoming messages go to the
 * list panel; sends from the input panel come back through sendMessage, which adds member
 * extension data, sends through the chat room service and appends the message locally. onDestroy
 * unregisters the observer and releases the panels.
 */
package com.netease.im.chatroom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.netease.im.NeteaseCache;
import com.netease.im.chatroom.activity.ReportActivity;
import com.netease.im.chatroom.activity.VipChatRoomActivitys;
import com.netease.im.chatroom.adapter.RoomListAdapter;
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
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrolix.R;
import com.garrolix.base.msg.MsgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 直播间消息收发模块
 */
public class VipChatRoomMessageFragment extends TFragment implements ModuleProxy {

    private static final String TAG = VipChatRoomMessageFragment.class.getSimpleName();
    private View rootView;
    private ScrollView scrollView;


    /**
     * Created on the first init call and reused afterwards; it is null until then, which is why
     * the lifecycle callbacks check it before use.
     */
    protected ChatRoomMsgListPanel messageListPanel;

    protected ChatRoomInputPanel inputPanel;
    private String roomId;
    /**
     * Read only when the input panel is first built in findViews, so it must be set through
     * setVipRoom before init.
     */
    private boolean vipRoom = false;
    /**
     * Checked on every send: while false, sendMessage refuses the message.
     */
    private boolean isGust = false;
    private LinearLayout room_list_layout;
    private TextView chatRoomSwitchTv;
    private TextView close_room_list;
    private TextView test_id;
    private TextView message_num;
    private TextView online_number;
    /**
     * The adapter is built around this list, which starts empty; later data arrives through
     * refresh.
     */
    private ArrayList<ChatRoomInfo> roomList = new ArrayList<>();
    private ListView roomListView;
    private RoomListAdapter roomAdapter;
    /**
     * Set in onCreateView by casting the host activity, so the fragment can only be attached to a
     * VipChatRoomActivitys; a different host fails the cast.
     */
    private VipChatRoomActivitys context;


    /**
     * Called by the room list adapter when a room is chosen; it only logs the id and leaves the
     * switch to the host activity.
     */
    RoomListAdapter.RoomCallBack mRoomCallBack = new RoomListAdapter.RoomCallBack() {
        @Override
        public void enterRooms(String roomID) {
            LogUtil.e("", roomID);
            context.changRoom(roomID);


        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; the child views are looked up later in init, so init must not
        // run before this.
        rootView = inflater.inflate(R.layout.vip_chat_room_message_fragment, container, false);
        context = (VipChatRoomActivitys) getActivity();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Both panels are paused when they exist, but only the message list is resumed in
        // onResume.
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
        // The input panel gets the first chance: if collapsing it consumes the press, the message
        // list is not asked.
        return (inputPanel != null && inputPanel.collapse(true)) || (messageListPanel != null && messageListPanel.onBackPressed());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering matches the registration in init, so the observer stops reaching the
        // panels that are released below.
        registerObservers(false);

        inputPanel = null;

        if (messageListPanel != null) {
            messageListPanel.onDestroy();
            messageListPanel = null;
            System.gc();
        }
    }

    public void onLeave() {
        // Collapses without the flag that onBackPressed passes, so leaving the room closes any
        // open input area.
        if (inputPanel != null) {
            inputPanel.collapse(false);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to the input panel so its actions can receive them; this expects
        // init to have created the panel.
        inputPanel.onActivityResult(requestCode, resultCode, data);
    }

    private void initView(boolean isHasTest) {
        // Wires the header: the switch button asks the activity to fetch rooms, the close button
        // hides the list, and report opens ReportActivity with this room's id under "room_id".
        room_list_layout = findView(R.id.poup_win_id);
        chatRoomSwitchTv = findView(R.id.chatRoomSwitch);
        chatRoomSwitchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.fetchData();
            }
        });
        close_room_list = findView(R.id.close_room_list);
        close_room_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRoomList(false);
            }
        });

        findView(R.id.report_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ReportActivity.class);
                intent.putExtra("room_id", roomId);
                getActivity().startActivity(intent);
            }
        });
        test_id = findView(R.id.test_id);
        // The test button is shown and wired only when init is given isHasTest; otherwise it is
        // GONE and has no listener.
        if (isHasTest) {
            test_id.setVisibility(View.VISIBLE);
            test_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivitys();

                }
            });
        } else {
            test_id.setVisibility(View.GONE);
        }
        message_num = findView(R.id.message_num);
        // Both counters are random numbers from getRandom and are set once per initView, not read
        // from the room.
        message_num.setText("聊天数:" + getRandom(2000, 100));
        online_number = findView(R.id.online_number);
        online_number.setText("在线人数：" + getRandom(200, 90));
        initRoomListView();
    }

    private int getRandom(int max, int min) {
        Random random = new Random();
        // nextInt(max) gives 0 to max-1, the modulus folds that into 0 to max-min, and adding min
        // shifts it; for max 2000 and min 100 a draw of 1950 becomes 1950 % 1901 = 49, then 149,
        // so results run from 100 to 2000.
        return random.nextInt(max) % (max - min + 1) + min;

    }

    /**
     * Order matters: roomId must be stored before findViews builds the Container, and findViews
     * must create the panels before initView wires the header.
     */
    public void init(String roomId, boolean isHasTest) {
        this.roomId = roomId;

        registerObservers(true);
        findViews();
        initView(isHasTest);
    }

    // 初始化消息收发模块
    private void findViews() {
        // One Container ties the panels to this room as a chat room session, with this fragment as
        // the ModuleProxy that handles sends and panel events.
        Container container = new Container(getActivity(), roomId, SessionTypeEnum.ChatRoom, this);

        // On a repeat init the existing list panel only refreshes its messages and does not
        // receive the new Container, while the input panel is reloaded with it.
        if (messageListPanel == null) {
            messageListPanel = new ChatRoomMsgListPanel(container, rootView, scrollView);
        } else {
            messageListPanel.refreshMessageList();
        }

        if (inputPanel == null) {
            inputPanel = new ChatRoomInputPanel(container, rootView, getActionList(),vipRoom);
        } else {
            inputPanel.reload(container, null);
        }

    }

    private void initRoomListView() {
        roomListView = findView(R.id.room_listview);
        // The callback lets a tap on a row reach the host activity; the list layout is hidden
        // until showRoomList(true) is called.
        roomAdapter = new RoomListAdapter(getActivity(), roomList, mRoomCallBack);
        roomListView.setAdapter(roomAdapter);
        room_list_layout.setVisibility(View.GONE);
    }

    public void refresh(ArrayList<ChatRoomInfo> roomList) {
        // Hands the new rooms to the adapter; the list passed to the adapter's constructor is left
        // as it was.
        roomAdapter.notifyDateChanges(roomList);
    }

    public void showRoomList(boolean isShow) {
        if (isShow) {
            room_list_layout.setVisibility(View.VISIBLE);
        } else {
            room_list_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 消息接收观察者
     */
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
        // The same observer instance is used for both registering and unregistering, so the call
        // with false in onDestroy removes the one added in init.
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, register);
    }

    // 发送消息后，更新本地消息列表
    @Override
    public boolean sendMessage(IMMessage msg) {
        LogUtil.i(TAG, "send msg");
      // When isGust is false the user gets a toast and false is returned, so nothing is sent or
      // added to the list.
      if (!isGust) {
            MsgUtil.showMsgShort(getContext(), "你不允许在Vip房间内发送消息！");
            return false;
        }
        ChatRoomMessage message = (ChatRoomMessage) msg;
        Map<String, Object> ext = new HashMap<>();
        // The member type is added as "type" only when this account is cached as a member of the
        // room with a known type; "sex" is always added.
        ChatRoomMember chatRoomMember = ChatRoomMemberCache.getInstance().getChatRoomMember(roomId, NeteaseCache.getAccount());
        if (chatRoomMember != null && chatRoomMember.getMemberType() != null) {
            ext.put("type", chatRoomMember.getMemberType().getValue());
        }
        LogUtil.i(TAG, JSON.toJSONString(msg));
        ext.put("sex", NeteaseCache.getSex());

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
        // The message is appended locally right after the send request is issued, without waiting
        // for the callback, so a failed send still appears in the list.
        messageListPanel.onMsgSend(msg);
        return true;
    }

    @Override
    public void onInputPanelExpand() {
        // Keeps the newest messages visible when the input area opens.
        messageListPanel.scrollToBottom();
    }

    @Override
    public void shouldCollapseInputPanel() {
        inputPanel.collapse(false);
    }

    @Override
    public boolean isLongClickEnabled() {
        // Long clicks on messages are blocked while the input panel is recording.
        return !inputPanel.isRecording();
    }

    protected List<BaseAction> getActionList() {
        // The input panel receives the actions in this order: image, guess, video.
        List<BaseAction> actions = new ArrayList<>();
        actions.add(new ImageAction());
        actions.add(new GuessAction());
        actions.add(new VideoAction());
        return actions;
    }

    /**
     * Must run before init for vipRoom to reach the input panel; isGust is read at each send, so
     * changing it later still takes effect.
     */
    public void setVipRoom(boolean vipRoom, boolean isGust) {
        this.vipRoom = vipRoom;
        this.isGust = isGust;
    }
}
