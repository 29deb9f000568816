/*
 * Joins an ordinary group chat room tied to a news item. The news id from start is posted with the
 * user's id to the intoRoom endpoint, whose reply gives the NIM room id, a hasTest flag and, when
 * the flag is set, a list of group accounts. Once it has a room id, it enters the NIM room and
 * initializes the message fragment in the layout; a failure anywhere on this path shows a message
 * and closes the screen. Later the user can fetch the news item's rooms and switch, or pick
 * another account through SelectAccountActivity. Both of these leave the current room and enter
 * again.
 */
package com.netease.im.chatroom.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.netease.im.NeteaseCache;
import com.netease.im.chatroom.fragment.VipChatRoomMessageFragment;
import com.netease.im.chatroom.helper.ChatRoomMemberCache;
import com.netease.im.chatroom.module.GroupInfo;
import com.netease.im.chatroom.module.RoomInfos;
import com.netease.im.chatroom.thridparty.ChatRoomHttpClient;
import com.netease.im.utils.DialogMakers;
import com.netease.nim.uikit.JsonUtils;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.garrolix.IMLogin;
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

public class VipChatRoomActivitys extends BaseChatRoomActivity {

    /**
     * Used as the account picker's request code and as a Handler message code that calls Login.
     */
    private static final int LOGIN = 104;
    private final int BASIC_PERMISSION_REQUEST_CODE = 100;


    private Context context;
    private String newsID;
    /**
     * Set from the intoRoom reply. It decides whether rbtList is read, and it is passed to the
     * fragment's init.
     */
    private boolean ishasTest = false;
    // 聊天室
    private TextView titleText;
    /**
     * Filled from rbtList only when hasTest is true, then handed to SelectAccountActivity inside a
     * bundle.
     */
    private ArrayList<GroupInfo> groupInfos = new ArrayList<>();
    private RoomInfos room;
    private VipChatRoomMessageFragment everymanFragment;

    // 登录
    private AbortableFuture<EnterChatRoomResultData> enterRequest;


    public static void start(Context context, String newsID) {
        Intent intent = new Intent();
        intent.setClass(context, VipChatRoomActivitys.class);
        if (!StringUtil.isEmpty(newsID)) {
            intent.putExtra("NEWS_ID", newsID);
        }

        // NEW_TASK lets start be called from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_chat_room_layout);
        this.context = this;

        newsID = getIntent().getStringExtra("NEWS_ID");
        // Without a news id the screen shows a message but stays open; no request, permissions or
        // views are set up.
        if (TextUtils.isEmpty(newsID)) {
            MsgUtil.showMsgShort(VipChatRoomActivitys.this, "进入普通聊天室失败!");
        } else {
            this.requestEnterChatRoom();
            this.requestBasicPermission();
            this.initView();
        }
    }

    private void initView() {

        // The header back button does the same as the back key: it leaves the room, logs out of IM
        // and closes.
        findViewById(R.id.back_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutChatRoom();
                IMLogin.logout();
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("普通聊天室");

    }


    private void requestBasicPermission() {
        // All seven permissions are asked for at once. Results return through
        // onRequestPermissionsResult to MPermission, which calls the annotated handlers below;
        // both are empty.
        MPermission.with(VipChatRoomActivitys.this)
                .addRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                ).request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermission picks the annotated handler by matching the request code.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
    }

    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
    }


    private void requestEnterChatRoom() {
        // The dialog stays up until a failure path or onLoginDone dismisses it.
        DialogMakers.showLoadingDialog(VipChatRoomActivitys.this, "加载中...", false);
        RequestParams params = new RequestParams(DemoServers.chatRoomAPIServer() + "gather/intoRoom");
        params.addParameter("newsId", newsID);
        params.addParameter("yunId", NeteaseCache.getUserId());
        params.setAsJsonContent(true);
        HttpReuestUtil.requestString(HttpMethod.POST, params, new ResponseFuture<String>(context) {
            @Override
            public void onSuccess(String res) {
                LogUtil.i(TAG, "请求进入房间结果：" + res);
                JSONObject response = JSONObject.parseObject(res);
                // Success needs code "000000" and a non-null object; anything else dismisses the
                // dialog and fails.
                String code = response.get("code").toString();
                JSONObject jsonObject = response.getJSONObject("object");
                if ("000000".equals(code) && jsonObject != null) {
                    ishasTest = jsonObject.getBoolean("hasTest");
                    room = JsonUtils.parseObjects(jsonObject.getString("room"), RoomInfos.class);
                    roomId = room.getRoomId();
                    // An empty room id counts as failure even when the code says success.
                    if (TextUtils.isEmpty(roomId)) {
                        DialogMakers.dismissProgressDialog();
                        failde();
                    } else {
                        if (ishasTest) {
                            // fastjson matches the group list's field names whatever their case,
                            // so the text, with its accounts and tokens, is parsed as sent.
                            String text = jsonObject.getString("rbtList");
                            groupInfos.addAll(JsonUtils.parseArrays(text, GroupInfo.class));
                        }
                        // Runs only after groupInfos is filled, so the group list is ready before
                        // the room can be used.
                        enterRoom();
                    }
                } else {
                    DialogMakers.dismissProgressDialog();
                    failde();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The super call keeps the base ResponseFuture error handling before the local
                // cleanup.
                super.onError(ex, isOnCallback);
                LogUtil.e(TAG, ex.getMessage(), ex);
                DialogMakers.dismissProgressDialog();
                failde();
            }
        });
    }

    private void enterRoom() {
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        // Each call replaces enterRequest, so after a room switch or account change only the
        // newest entry is tracked.
        enterRequest = NIMClient.getService(ChatRoomService.class).enterChatRoom(data);
        enterRequest.setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                onLoginDone();
                roomInfo = result.getRoomInfo();
                chatRoomOnlineNumber = roomInfo.getOnlineUserCount();
                ChatRoomMember member = result.getMember();
                member.setRoomId(roomInfo.getRoomId());
                ChatRoomMemberCache.getInstance().saveMyMember(member);
                initEveryMessageFragment();
                updateChatRoomOnlineNumber("add");
                // isSwitchRoom is set by changRoom and never cleared. After the first switch,
                // every successful entry also calls the no-argument update.
                if (isSwitchRoom) {
                    updateChatRoomOnlineNumber();
                }
            }

            public void onFailed(int code) {
                LogUtil.ui("enter chat room failed, callback code=" + code + ", getErrorCode=" + NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId));
                onLoginDone();
                if (code == ResponseCode.RES_CHATROOM_BLACKLIST) {
                    Toast.makeText(VipChatRoomActivitys.this, "你已被拉入黑名单，不能再进入", Toast.LENGTH_SHORT).show();
                } else if (code == ResponseCode.RES_ENONEXIST) {
                    Toast.makeText(VipChatRoomActivitys.this, "聊天室不存在", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(VipChatRoomActivitys.this, "enter chat room failed, code=" + code, Toast.LENGTH_SHORT).show();
                }

                // Failure shows a code-specific toast, and failde then adds its generic message.
                // An exception shows only the generic message.
                failde();
            }

            public void onException(Throwable exception) {
                onLoginDone();
                failde();
            }
        });
    }

    /**
     * Shared failure exit for the intoRoom request and the NIM entry: a generic message, then
     * finish.
     */
    private void failde() {
        MsgUtil.showMsgShort(this, "进入聊天室失败");

        finish();
    }


    public void fetchData() {
        // Fetches the rooms for the current news id. The returned task id is kept so the dialog's
        // cancel can remove the request.
        String tastId = ChatRoomHttpClient.getInstance().fetchChatRoomList(newsID, new ChatRoomHttpClient.ChatRoomHttpCallback<List<ChatRoomInfo>>() {
            @Override
            public void onSuccess(List<ChatRoomInfo> rooms) {
                // The list is replaced, not appended. The refresh goes through mHandler so
                // showRoomList and refresh run on the main looper.
                roomList.clear();
                roomList.addAll(rooms);
                DialogMakers.dismissProgressDialog();
                mHandler.sendEmptyMessage(REFRESH_ROOM);
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                DialogMakers.dismissProgressDialog();
                showToast("获取房间失败");
                LogUtil.d(TAG, "fetch chat room list failed, code:" + code + " errorMsg:" + errorMsg);
            }
        }, this);
        // Cancelable dialog shown after the request is queued; cancelling it removes the pending
        // task by id.
        DialogMakers.showLoadingDialog(VipChatRoomActivitys.this, "获取房间...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ChatRoomHttpClient.getInstance().removeSingleTask(tastId);
            }
        });
    }

    private boolean isSwitchRoom = false;

    public void startActivitys() {
        Intent intent = new Intent();
        intent.setClass(context, SelectAccountActivity.class);
        Bundle mBundle = new Bundle();
        // 压入数据
        mBundle.putSerializable(SelectAccountActivity.GROUP_INFO, groupInfos);
        intent.putExtra(SelectAccountActivity.GROUP_INFO, mBundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The result returns to onActivityResult with LOGIN as the requestCode.
        startActivityForResult(intent, LOGIN);
    }

    /**
     * Shares the value 100 with BASIC_PERMISSION_REQUEST_CODE, but is used only as a Handler
     * message code.
     */
    private final int REFRESH_ROOM = 100;
    /**
     * Created during instance construction on the main thread, so handleMessage runs on the main
     * looper.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case REFRESH_ROOM:
                    // The list is shown first, then filled with roomList by refresh.
                    showRoomList(true);
                    refresh();
                    break;
                case LOGIN:
                    Login();
                    break;
                default:
                    break;
            }
        }
    };

    public void changRoom(String joinRoomID) {
        // Choosing the current room only shows a message. Example: in room "r1", choosing "r1"
        // shows the message; choosing "r2" stores "r1" as oldRoomId, leaves and enters "r2".
        if (roomId != null && roomId.equals(joinRoomID)) {
            showToast("您正在当前房间");
        } else {
            if (everymanFragment != null) {
                // The fragment is dropped before the switch, so showRoomList(false) below does
                // nothing, and initEveryMessageFragment looks it up again after the new entry.
                everymanFragment.onDestroy();
                everymanFragment = null;
            }

            isSwitchRoom = true;
            oldRoomId = roomId;
            roomId = joinRoomID;
            showRoomList(false);
            // Leaving must come first, and enterRoom reads the roomId just set.
            this.logoutChatRoom();
            this.enterRoom();
        }
    }

    private void showRoomList(boolean isShow) {
        if (everymanFragment != null) {
            everymanFragment.showRoomList(isShow);
        }
    }

    private void refresh() {
        // Receives the list fetchData just filled, after showRoomList(true).
        everymanFragment.refresh(roomList);
    }

    private void showToast(final String message) {
        // Posting to the base handler lets an HTTP callback request a toast and have it shown on
        // the handler's thread.
        getHandler().post(new Runnable() {
            public void run() {
                Toast.makeText(VipChatRoomActivitys.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initEveryMessageFragment() {
        // Looks up the fragment by a different layout id than the guest-room screen and retries
        // every 50 ms until it is attached. The guest flag is fixed to true, and ishasTest is
        // passed to init.
        everymanFragment = (VipChatRoomMessageFragment) this.getSupportFragmentManager().findFragmentById(R.id.vip_chat_room_message_fragment);
        if (everymanFragment != null) {
            everymanFragment.setVipRoom(true, true);
            everymanFragment.init(roomId, ishasTest);
        } else {
            this.getHandler().postDelayed(new Runnable() {
                public void run() {
                    initEveryMessageFragment();
                }
            }, 50);
        }

    }

    private void Login() {
        // Logs back in with the main account stored in Preferences. Every outcome closes the
        // screen; failure and exception first save the main account's login info.
        IMLogin.login(Preferences.getMainAccount(), Preferences.getMainToken(), Preferences.getMainSex(), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                finish();

            }

            @Override
            public void onFailed(int code) {
                IMLogin.saveLoginInfo(Preferences.getMainAccount(),
                        Preferences.getMainToken(),
                        Preferences.getMainSex());
                finish();

            }

            @Override
            public void onException(Throwable throwable) {
                IMLogin.saveLoginInfo(Preferences.getMainAccount(),
                        Preferences.getMainToken(),
                        Preferences.getMainSex());
                finish();

            }
        });

    }

    private void onLoginDone() {
        // Runs first in every NIM entry callback, so the loading dialog closes on each outcome.
        this.enterRequest = null;
        DialogMakers.dismissProgressDialog();
    }

    public ChatRoomInfo getRoomInfo() {
        return this.roomInfo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.everymanFragment != null) {
            // The fragment receives every result first. A LOGIN request returning result code 100
            // then drops the fragment, leaves the room and enters the same roomId again.
            this.everymanFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == LOGIN && resultCode == 100) {
            if (everymanFragment != null) {
                everymanFragment.onDestroy();
                everymanFragment = null;
            }
            this.logoutChatRoom();
            this.enterRoom();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key is consumed: it leaves the room, logs out of IM and closes, and the base
        // class never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.logoutChatRoom();
            IMLogin.logout();
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }


    /**
     * Filled by fetchData and passed to the fragment's refresh. It is initialized with the
     * instance, before any method runs.
     */
    private ArrayList<ChatRoomInfo> roomList = new ArrayList<>();
}
