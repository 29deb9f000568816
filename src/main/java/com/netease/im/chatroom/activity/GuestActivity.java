/*
 * Hosts the chat screen for one room. start() packs a room id and a speak flag into the intent,
 * and onCreate reads them back and enters the room through the NIM ChatRoomService. Only after
 * entry succeeds is the embedded message fragment bound to that room. The loading dialog from
 * enterRoom stays up until one of its three callbacks runs onLoginDone. A failed entry or an
 * exception closes the screen, and both the back button and the back key leave the chat room
 * before finishing.
 */
package com.netease.im.chatroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.netease.im.chatroom.fragment.ChatRoomMessageFragment;
import com.netease.im.chatroom.helper.ChatRoomMemberCache;
import com.netease.im.utils.DialogMakers;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.garrolix.R;
import com.garrolix.base.msg.MsgUtil;

public class GuestActivity extends BaseChatRoomActivity {

    /**
     * Holds this instance so the anonymous enter callbacks have a context for their toasts.
     */
    GuestActivity activity;
    private boolean isSpeak;
    private String roomId;

    private GuestActivity context;

    private ChatRoomMessageFragment messageFragment;
    private TextView titleText;

    /**
     * Non-null only while an enter request is pending; onLoginDone clears it on every callback
     * path.
     */
    private AbortableFuture<EnterChatRoomResultData> enterRequest;
    private boolean isVip = false;

    public static void start(Context context, String roomId,boolean isSeapk) {
        Intent intent = new Intent();
        // With single-top, an instance already at the top of the stack receives the intent instead
        // of a new one being created, so onCreate and its extra reads do not run again.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(context, GuestActivity.class);
        intent.putExtra("room_id", roomId);
        intent.putExtra("is_speak", isSeapk);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        roomId = getIntent().getStringExtra("room_id");
        // A missing extra falls back to the field's initial false.
        isSpeak = getIntent().getBooleanExtra("is_speak",isSpeak);
        // An empty room id stops setup before any layout is set and closes the screen.
        if (getIntent() == null || TextUtils.isEmpty(roomId)) {
            MsgUtil.showMsgShort(this,"进入房间失败");
            finish();
            return;
        }
        setContentView(R.layout.guest_activity_layout);
        context = this;
        activity = this;
        // enterRoom only starts an asynchronous request, so initView runs right away and the title
        // and back button are live while the loading dialog shows.
        enterRoom();
        initView();
    }


    private void initView() {
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("嘉宾对话");
        findViewById(R.id.back_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutChatRoom();
                finish();
            }
        });
    }

    /**
     * ***************************************** Fragment
     * **********************************************
     */

    private void initMessageFragment() {
        // When the fragment is not attached yet, the else branch reposts this method every 50 ms
        // until it is found, with no limit on attempts.
        messageFragment = (ChatRoomMessageFragment) getSupportFragmentManager().findFragmentById(R.id.chat_room_message_fragment);
        if (messageFragment != null) {
            messageFragment.setVipRoom(true,true);
            messageFragment.init(roomId,null);
            messageFragment.setInterrupt(isSpeak);
        } else {    // 如果Fragment还未Create完成，延迟初始化
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initMessageFragment();
                }
            }, 50);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // messageFragment is set only after a successful entry, so results that arrive earlier are
        // not forwarded.
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*
     * *********************************** 进入聊天室 ***********************************
     */

    private void enterRoom() {
        DialogMakers.showLoadingDialog(this, "加载中...", false);
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        enterRequest = NIMClient.getService(ChatRoomService.class).enterChatRoom(data);
        enterRequest.setCallback(new RequestCallback<EnterChatRoomResultData>() {

            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                // Dismisses the dialog first, then fills the inherited roomInfo and online-count
                // fields from the result.
                onLoginDone();
                roomInfo = result.getRoomInfo();
                chatRoomOnlineNumber = roomInfo.getOnlineUserCount();
                ChatRoomMember member = result.getMember();
                // Stamps the member with the room id reported by the server before caching it; the
                // fragment is initialised only after the member is saved.
                member.setRoomId(roomInfo.getRoomId());
                ChatRoomMemberCache.getInstance().saveMyMember(member);
                initMessageFragment();
            }

            @Override
            public void onFailed(int code) {
                // Logs both the callback code and the service's own enter error code for this
                // room.
                LogUtil.ui("enter chat room failed, callback code=" + code + ", getErrorCode=" + NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId));
                onLoginDone();
                // The blacklist and nonexistent-room codes get specific messages; any other code
                // shows its raw number.
                if (code == ResponseCode.RES_CHATROOM_BLACKLIST) {
                    MsgUtil.showMsgShort(activity, "你已被拉入黑名单，不能再进入");
                } else if (code == ResponseCode.RES_ENONEXIST) {
                    MsgUtil.showMsgShort(activity, "聊天室不存在");
                } else {

                    MsgUtil.showMsgShort(activity, "enter chat room failed, code=" + code);
                }
                finish();
            }

            @Override
            public void onException(Throwable exception) {
                onLoginDone();
                MsgUtil.showMsgShort(activity, "进入嘉宾室失败");
                finish();
            }
        });
    }

    /**
     * Each enter callback calls this first, so the dialog is dismissed whatever the outcome.
     */
    private void onLoginDone() {
        enterRequest = null;
        DialogMakers.dismissProgressDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Leaves the chat room before closing and returns true, so the default back handling does
        // not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            logoutChatRoom();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
