/*
 * Runs the chat room screen for one news item: it reads the news id from the launch intent, loads
 * the comment count over HTTP, registers observers and then joins a room. A "room_id" extra makes
 * it join that room straight away; without one, requestEnterChatRoom first asks the server which
 * room belongs to the news id. enterRoom makes the chat SDK entry call, and on success it stores
 * the room info and member and sets up the title and both fragments. The switch button calls
 * fetchData, which loads the room list and posts REFRESH_ROOM to mHandler to show the panel;
 * picking a room in the list goes through mRoomCallBack, which logs out and enters the new room.
 * roomId, roomInfo and chatRoomOnlineNumber are inherited fields that these paths share.
 */
package com.netease.im.chatroom.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zentarel.activity.ContactsActivity;
import com.zentarel.activity.InviteFriendActivity;
import com.netease.im.NeteaseCache;
import com.netease.im.chatroom.adapter.RoomListAdapter;
import com.netease.im.chatroom.fragment.ChatRoomMessageFragment;
import com.netease.im.chatroom.helper.ChatRoomMemberCache;
import com.netease.im.chatroom.helper.ChatRoomNotificationHelper;
import com.netease.im.chatroom.thridparty.ChatRoomHttpClient;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrolix.R;
import com.garrolix.base.http.HttpReuestUtil;
import com.garrolix.base.http.ResponseFuture;
import com.garrolix.base.msg.MsgUtil;
import com.garrolix.config.DemoServers;
import com.garrolix.config.preference.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class ChatRoomActivity extends BaseChatRoomActivity implements View.OnClickListener {
    // constant
    private static final String TAG = ChatRoomActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate before getMsgCount runs, because the HTTP callbacks are
     * built with it; the VIP-room button also uses it.
     */
    private Context context;

    /**
     * Looked up from the layout after each successful entry and replaced on every re-entry; null
     * until then.
     */
    private ChatRoomMessageFragment messageFragment;

    /**
     * view
     */

    private ScrollView svEmoji;
    private TextView enterNewsVipChatRoomTv;
    private TextView statusText;
    private TextView chatRoomSwitchTv;
    private TextView chatRoomInfoTv;
    /**
     * Shows the comment count that getMsgCount loads; it is left unchanged if that request fails.
     */
    private TextView msgCountTv;
    private TextView chatRoomTestTv;

    /**
     * Pending SDK entry call; onLoginDone sets it back to null whatever the outcome.
     */
    private AbortableFuture<EnterChatRoomResultData> enterRequest;

    /**
     * Panel that holds the room list; initRoomListView hides it and showRoomList toggles it.
     */
    private LinearLayout room_list_layout;
    private ListView roomListView;
    /**
     * The adapter is given this same list object, so fetchData refills it in place instead of
     * replacing it.
     */
    private ArrayList<ChatRoomInfo> roomList = new ArrayList<ChatRoomInfo>();
    private TextView close_room_list;
    private TextView enterNewsChatRoomTv;
    /**
     * Set by fillRoomInfo and used as the prefix of the online-count label; null until a room has
     * been entered.
     */
    private String roomName;

    private RoomListAdapter roomAdapter;

    /*初始化新闻的id*/
    private String newID;

    /**
     * The NEW_TASK flag lets a non-activity Context start this screen. Only "NEWS_ID" is passed,
     * so onCreate takes the server-lookup path in requestEnterChatRoom.
     */
    public static void start(Context context, String newsid) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, ChatRoomActivity.class);
        intent.putExtra("NEWS_ID", newsid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room_activity);
        context = this;
        initView();
        initTitleBar();
        // The news id must be read before anything uses newID; the message count, the room lookup
        // and fetchData send it.
        Intent i = getIntent();
        if (i != null) {
            newID = i.getStringExtra("NEWS_ID");
        }
        getMsgCount();
        super.registerObservers(true);
        // With a "room_id" extra the server lookup is skipped and that id is entered directly, and
        // "OLD_ROOM_ID" is kept for enterRoom's extra count update; otherwise the room is looked
        // up by newID.
        if (getIntent().hasExtra("room_id")) {
            roomId = getIntent().getStringExtra("room_id");
            oldRoomId = getIntent().getStringExtra("OLD_ROOM_ID");
            enterRoom(false);
        } else {
            requestEnterChatRoom();
        }
    }

    /**
     * Binds the views and click listeners; room_list_layout must be bound here before
     * initRoomListView hides it.
     */
    private void initView() {
        svEmoji = (ScrollView) findView(R.id.act_solution_4_sv);

        enterNewsVipChatRoomTv = (TextView) findView(R.id.enter_news_viproom);
        enterNewsVipChatRoomTv.setOnClickListener(this);
        statusText = (TextView) findView(R.id.online_status);
        chatRoomSwitchTv = (TextView) findView(R.id.chatRoomSwitch);
        chatRoomSwitchTv.setOnClickListener(this);
        chatRoomInfoTv = (TextView) findView(R.id.chat_room_num);
        msgCountTv = (TextView) findView(R.id.msgCount);
        room_list_layout = (LinearLayout) findViewById(R.id.poup_win_id);
        close_room_list = (TextView) findViewById(R.id.close_room_list);
        close_room_list.setOnClickListener(this);
        findViewById(R.id.contacts_btn_id).setOnClickListener(this);
        findViewById(R.id.invitaion_btn_id).setOnClickListener(this);
        initRoomListView();
    }

    /**
     * mRoomCallBack is a field initializer, so it is already set when onCreate reaches this point
     * and the adapter gets a non-null callback.
     */
    private void initRoomListView() {/*显示聊天室的列表*/
        roomListView = (ListView) findView(R.id.room_listview);
        roomAdapter = new RoomListAdapter(this, roomList, mRoomCallBack);
        roomListView.setAdapter(roomAdapter);
        room_list_layout.setVisibility(View.GONE);
    }

    /**
     * The invite screen receives the current roomId, which is still null if no room has been
     * entered yet. The switch button only loads the list; entering a room happens later through
     * mRoomCallBack.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contacts_btn_id:
                Intent intents = new Intent(ChatRoomActivity.this, ContactsActivity.class);
                intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intents);
                break;
            case R.id.invitaion_btn_id:
                Intent intent = new Intent(ChatRoomActivity.this, InviteFriendActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("room_id", roomId);
                startActivity(intent);
                break;
            case R.id.enter_news_viproom:
                VipChatRoomActivity.start(context, "3820009");
                break;
            case R.id.chatRoomSwitch:
                fetchData();
                break;
            case R.id.close_room_list:
                showRoomList(false);
                break;
            default:
                break;
        }
    }

    /**
     * Maps SDK status codes to the status label: connecting, logging in and network broken keep
     * the label visible with a message, and LOGINED hides it. UNLOGIN only shows a toast, and any
     * other status is ignored.
     */
    @Override
    protected void onlineStatus(ChatRoomStatusChangeData chatRoomStatusChangeData) {
        if (chatRoomStatusChangeData.status == StatusCode.CONNECTING) {
            updateOnlineStatus(false);
            showOnlineStatus("连接中...");
        } else if (chatRoomStatusChangeData.status == StatusCode.LOGINING) {
            updateOnlineStatus(false);
            showOnlineStatus("登录中...");
        } else if (chatRoomStatusChangeData.status == StatusCode.LOGINED) {
            updateOnlineStatus(true);
            showOnlineStatus("登陆成功");
        } else if (chatRoomStatusChangeData.status == StatusCode.UNLOGIN) {
            int reasonCode = NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId);
            // Reason code 415 gives no toast; every other code is shown with its number.
            if (reasonCode != 415) {
                showToast("未登录,code=" + reasonCode);
            }
        } else if (chatRoomStatusChangeData.status == StatusCode.NET_BROKEN) {
            updateOnlineStatus(false);
            showOnlineStatus(getResources().getString(R.string.net_broken));
        }
    }

    private void showOnlineStatus(final String state) {
        statusText.setText(state);
    }

    /**
     * The label is visible only while offline, so after LOGINED its new text is set on a hidden
     * view.
     */
    public void updateOnlineStatus(boolean isOnline) {
        statusText.setVisibility(isOnline ? View.GONE : View.VISIBLE);
    }

    /**
     * Posted through getHandler() rather than shown directly, so the toast runs on that handler's
     * thread whichever thread the caller is on.
     */
    private void showToast(final String msg) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ChatRoomActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * For example, roomName "A" with 12 online gives "A(12/200)"; the 200 is fixed text.
     */
    public void updateOnlineNumberUI(int onlineNumber) {
        chatRoomInfoTv.setText(roomName + "(" + onlineNumber + "/200)");
    }

    /**
     * With no room info it shows a failure toast and leaves the name and count as they were.
     * Otherwise it seeds chatRoomOnlineNumber, which statisticsOnlineNumber then moves up and
     * down.
     */
    private void fillRoomInfo() {
        if (roomInfo == null) {
            Toast.makeText(ChatRoomActivity.this, "获取房间失败", Toast.LENGTH_SHORT).show();
            return;
        }
        chatRoomOnlineNumber = roomInfo.getOnlineUserCount();
        roomName = roomInfo.getName();
        updateOnlineNumberUI(roomInfo.getOnlineUserCount());
    }

    RoomListAdapter.RoomCallBack mRoomCallBack = new RoomListAdapter.RoomCallBack() {
        @Override
        public void enterRooms(final String joinRoomId) {/*进入房间*/
            LogUtil.e("", joinRoomId);
            if (roomId != null && roomId.equals(joinRoomId)) {
                showToast("您正在当前房间");
            } else {
                // enterRoom reads the roomId field, so it must be assigned before that call.
                roomId = joinRoomId;
                showRoomList(false);
                logoutChatRoom();
                enterRoom(false);
            }
        }
    };

    /**
     * The message code fetchData posts once the room list has loaded.
     */
    private final int REFRESH_ROOM = 100;
    /**
     * **************************************  主线程 Handler ***************************************
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_ROOM: {
                    // Shows the panel before telling the adapter to redraw from roomList.
                    showRoomList(true);
                    refresh();
                }
                default:
                    break;
            }
        }
    };

    private void showRoomList(boolean isShow) {
        if (isShow) {
            room_list_layout.setVisibility(View.VISIBLE);
        } else {
            room_list_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the same shared roomList, which fetchData has just refilled.
     */
    private void refresh() {/*刷新*/
        roomAdapter.notifyDateChanges(roomList);
    }

    /**
     * The request is issued first because the progress dialog's cancel listener needs its task id;
     * cancelling the dialog removes that task. On success it replaces roomList's contents and
     * posts REFRESH_ROOM; on failure it closes the dialog and shows a toast.
     */
    private void fetchData() {
        String tast_id = ChatRoomHttpClient.getInstance().fetchChatRoomList(
                newID, new ChatRoomHttpClient.ChatRoomHttpCallback<List<ChatRoomInfo>>() {
                    @Override
                    public void onSuccess(List<ChatRoomInfo> chatRoomInfo) {
                        roomList.clear();
                        roomList.addAll(chatRoomInfo);
                        DialogMaker.dismissProgressDialog();
                        mHandler.sendEmptyMessage(REFRESH_ROOM);
                    }

                    @Override
                    public void onFailed(int code, String errorMsg) {
                        DialogMaker.dismissProgressDialog();
                        showToast("获取房间失败");
                        LogUtil.d(TAG, "fetch chat room list failed, code:" + code + " errorMsg:" + errorMsg);
                    }

                }, ChatRoomActivity.this);
        DialogMaker.showProgressDialog(ChatRoomActivity.this, null, "获取房间...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ChatRoomHttpClient.getInstance().removeSingleTask(tast_id);
            }
        });
    }

    /**
     * Sends a GET to gather/msgCount with the news id and the user id. The label changes only when
     * "code" equals "000000"; for example, an "object" of 5 gives "讨论（5评论）". An empty reply is
     * ignored, and a missing key throws inside the try and is only logged.
     */
    private void getMsgCount() {
        String url = DemoServers.chatRoomAPIServer() + "gather/msgCount";
        RequestParams params = new RequestParams(url);
        params.addParameter("newsId", newID);
        params.addParameter("yunId", NeteaseCache.getUserId());

        HttpReuestUtil.requestString(HttpMethod.GET, params, new ResponseFuture<String>(context) {
            @Override
            public void onSuccess(String res) {
                if (!StringUtil.isEmpty(res)) {
                    try {
                        JSONObject response = JSONObject.parseObject(res);
                        String code = response.get("code").toString();
                        String msgCount = response.get("object").toString();
                        if (!"000000".equals(code)) {
                            LogUtil.e(TAG, "fetchChatRoomList failed : code = " + code + ", errorMsg = " + -1);
                        } else {
                            msgCountTv.setText("讨论（" + msgCount + "评论）");
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Messages without an attachment are ignored. Any attachment type other than member in or
     * member exit leaves the count unchanged.
     */
    public void statisticsOnlineNumber(IMMessage message) {
        if (message.getAttachment() == null) {
            return;
        }
        ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) message.getAttachment();
        switch (attachment.getType()) {
            case ChatRoomMemberIn:
                // A member-in whose target nick equals "你" is not counted; any other nick adds one
                // to the count.
                if (!"你".equals(ChatRoomNotificationHelper.getTargetNicks(attachment))) {
                    ++chatRoomOnlineNumber;
                    updateOnlineNumberUI(chatRoomOnlineNumber);
                }
                break;
            case ChatRoomMemberExit:
                // The count stops at zero: an exit at 0 leaves it at 0, but the label is still
                // refreshed.
                if (chatRoomOnlineNumber > 0) {
                    --chatRoomOnlineNumber;
                }
                updateOnlineNumberUI(chatRoomOnlineNumber);
                break;
        }
    }

    // 标题栏
    private void initTitleBar() {
        super.initTitleBar(R.string.news_title_test);
    }

    /**
     * ***************************************** 聊天室 *****************************************
     */
    // 请求进入聊天室
    private void requestEnterChatRoom() {
        DialogMaker.showProgressDialog(ChatRoomActivity.this, "加载中...");
        String url = DemoServers.chatRoomAPIServer() + "gather/intoRoom";
        RequestParams params = new RequestParams(url);
        params.addParameter("newsId", newID);
        HttpReuestUtil.requestString(HttpMethod.POST, params, new ResponseFuture<String>(context) {
            @Override
            public void onSuccess(String res) {
                if (!StringUtil.isEmpty(res)) {
                    try {
                        LogUtil.i(TAG, "请求进入房间结果：" + res);
                        JSONObject response = JSONObject.parseObject(res);
                        String code = response.get("code").toString();
                        JSONObject room = response.getJSONObject("object");
                        if (!"000000".equals(code) || room == null) {
                            LogUtil.e(TAG, "fetchChatRoomList failed : code = " + code + ", errorMsg = " + -1);
                            DialogMaker.dismissProgressDialog();
                            MsgUtil.showMsgShort(context, "房间不存在!");
                            return;
                        }
                        // The id is stored in the shared field because enterRoom reads it from
                        // there rather than taking a parameter.
                        roomId = room.getString("roomId");/*存在房间*/
                        if (TextUtils.isEmpty(roomId)) {
                            DialogMaker.dismissProgressDialog();
                            MsgUtil.showMsgShort(context, "房间不存在!");
                            return;
                        }
                        enterRoom(false);
                        // Returning here skips the fallback error at the end of onSuccess.
                        return;
                    } catch (Exception e) {
                        LogUtil.e(TAG, e.getMessage());
                    }
                }
                // An empty or unreadable answer is reported as a missing room too.
                DialogMaker.dismissProgressDialog();
                MsgUtil.showMsgShort(context, "房间不存在!");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                LogUtil.e(TAG, ex.getMessage(), ex);
                DialogMaker.dismissProgressDialog();
                MsgUtil.showMsgShort(context, "房间不存在!");
            }
        });
    }

    /**
     * isLoginAgain is true only when onActivityResult gets result 300; it makes the success path
     * send "add" rather than "" to updateChatRoomOnlineNumber.
     */
    private void enterRoom(boolean isLoginAgain) {
        // When getSex returns 0 the user never enters; only the "del" online-number update runs
        // and the loading dialog closes.
        if (NeteaseCache.getSex() == 0) {
            updateChatRoomOnlineNumber("del");
            onLoginDone();
            return;
        }
        // 进入聊天室
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        // The future is kept in enterRequest, and the callback is attached afterwards.
        enterRequest = NIMClient.getService(ChatRoomService.class).enterChatRoom(data);
        enterRequest.setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                // Called first in every callback, so the loading dialog closes whatever the
                // result.
                onLoginDone();
                LogUtil.i(TAG, result.toString());
                // 登录成功
                roomInfo = result.getRoomInfo();
                chatRoomOnlineNumber = roomInfo.getOnlineUserCount();
                // The member is tagged with the room id before being cached as this user's own
                // member.
                ChatRoomMember member = result.getMember();
                member.setRoomId(roomInfo.getRoomId());
                ChatRoomMemberCache.getInstance().saveMyMember(member);

                fillRoomInfo();
                initChatRoomFragment();
                initMessageFragment();

                updateChatRoomOnlineNumber(isLoginAgain ? "add" : "");
                // When an "OLD_ROOM_ID" extra was supplied, a second count update is made with no
                // argument.
                if (!StringUtil.isEmpty(oldRoomId)) {
                    updateChatRoomOnlineNumber();
                }
            }

            @Override
            public void onFailed(int code) {
                LogUtil.ui("enter chat room failed, callback code=" + code + ", getErrorCode=" +
                        NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId));
                onLoginDone();
                if (code == ResponseCode.RES_CHATROOM_BLACKLIST) {
                    Toast.makeText(ChatRoomActivity.this, "你已被拉入黑名单，不能再进入", Toast.LENGTH_SHORT).show();
                } else if (code == ResponseCode.RES_ENONEXIST) {
                    Toast.makeText(ChatRoomActivity.this, "聊天室不存在", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ChatRoomActivity.this, "enter chat room failed, code=" + code, Toast.LENGTH_SHORT).show();
                }
                // this view is never bound in this activity
                if (enterNewsChatRoomTv != null) {
                    enterNewsChatRoomTv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onException(Throwable exception) {
                // An exception during entry closes the activity after the toast.
                onLoginDone();
                Toast.makeText(ChatRoomActivity.this, "enter chat room exception, e=" + exception.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Any earlier fragment is destroyed and looked up again. Once found, it is bound to the
     * current roomId and the emoji scroll view; until then the lookup is retried every 50 ms with
     * no limit.
     */
    private void initMessageFragment() {
        if (messageFragment != null) {
            messageFragment.onDestroy();
            messageFragment = null;
        }
        // 聊天室聊天面板
        // 如果此时View还没有准备好，会返回null，然后等待一定时间重试init
        messageFragment = (ChatRoomMessageFragment) getSupportFragmentManager().findFragmentById(R.id.chat_room_message_fragment);
        if (messageFragment != null) {
            messageFragment.init(roomId, svEmoji);
            messageFragment.setVipRoom(false, true);
        } else {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initMessageFragment();
                }
            }, 50);
        }
    }

    /**
     * Shared by all three entry callbacks and the getSex() == 0 path.
     */
    private void onLoginDone() {
        enterRequest = null;
        DialogMaker.dismissProgressDialog();
    }

    /**
     * Null until the first successful entry.
     */
    @Override
    public ChatRoomInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * Result code 300 makes enterRoom re-enter the current roomId with isLoginAgain true; any
     * other result goes to the message fragment if there is one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 300) {
            enterRoom(true);
        } else {
            if (messageFragment != null) {
                messageFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Back logs out of the room and closes the screen, consuming the event; other keys get the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            logoutChatRoom();
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void removeLoginState() {
        Preferences.saveUserToken("");
    }
}
