/*
 * Opens a guest chat room in two steps. It first asks the chat-room API server for the room's
 * guest list and marks the signed-in user as a guest when their id appears in it. Only then does
 * it enter the NIM chat room and hand the room id and guest flag to the message fragment declared
 * in the layout. start passes the room id as an extra, and onCreate copies it into the inherited
 * roomId field that every later step reads. The guest list and guest flag are static, so they
 * outlive this instance and are shared with other code.
 */
package com.netease.im.chatroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.netease.im.NeteaseCache;
import com.netease.im.audio.AudioControl;
import com.netease.im.chatroom.fragment.ChatRoomMessageFragment;
import com.netease.im.chatroom.fragment.VipChatRoomInfoFragment;
import com.netease.im.chatroom.helper.ChatRoomMemberCache;
import com.netease.im.chatroom.module.GuestInfo;
import com.netease.im.chatroom.thridparty.ChatRoomHttpClient;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.garrolix.R;
import com.garrolix.base.msg.MsgUtil;
import com.garrolix.config.DemoServers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipChatRoomActivity extends BaseChatRoomActivity implements View.OnClickListener {

    private static final String TAG = VipChatRoomActivity.class.getSimpleName();

    /**
     * Reset to false in each onCreate and set to true only by isVipGuest, so after the guest list
     * loads it reflects the room opened most recently.
     */
    public static boolean isGuest = false;
    /**
     * Points at the most recently created instance; onCreate overwrites it each time.
     */
    public static Context context;
    /**
     * Replaced whole by the list the guest-list request returns, not merged.
     */
    public static List<GuestInfo> guestInfoList=new ArrayList();

    // 聊天室
    private ChatRoomMessageFragment everymanFragment;
    private VipChatRoomInfoFragment vipChatRoomInfoFragment;

    // 登录
    private AbortableFuture<EnterChatRoomResultData> enterRequest;
    private Context mContext;


    /**
     * With a null or empty roomId no extra is added, so onCreate reads a null roomId. SINGLE_TOP
     * reuses an instance already on top of the stack instead of stacking another.
     */
    public static void start(Context context, String roomId) {
        Intent intent = new Intent();
        intent.setClass(context, VipChatRoomActivity.class);
        if (!StringUtil.isEmpty(roomId)) {
            intent.putExtra("room_id", roomId);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_chat_room_activity);
        // The application exists only once the activity is attached, so it is taken here.
        mContext=getApplication();

        context=this;
        // Cleared before the guest list is fetched so the previous room's guest status cannot
        // carry over.
        isGuest=false;


        registerObservers(true);
        // Must be read before fetchGuestList, which sends it as the roomId parameter.
        roomId = getIntent().getStringExtra("room_id");
        fetchGuestList();
    }


    /**
     * 取嘉宾列表
     * */
    private void fetchGuestList(){
        // Not cancelable; it stays up until onLoginDone dismisses it in either callback.
        DialogMaker.showProgressDialog(this, "加载中...", false);

        String url=DemoServers.chatRoomAPIServer()+ "guest/list";

        HashMap<String,Object> map=new HashMap<>();
        map.put("roomId",roomId);

        ChatRoomHttpClient.getInstance().getQuestionLists(url,new ChatRoomHttpClient.ChatRoomHttpCallback<List>() {
            @Override
            public void onSuccess(List list) { //list 嘉宾列表
                // Order matters: isVipGuest must set the guest flag before enterRoom, because
                // initEveryMessageFragment later passes isGuest to the fragment.
                onLoginDone();
                guestInfoList=list;
                isVipGuest(list);
                enterRoom();
            }
            @Override
            public void onFailed(int code, String errorMsg) {
                onLoginDone();
                // A 405 code returns with the activity still open and no message; any other code
                // shows a toast and closes the screen.
                if (code==405){
                    return;
                }else {
                    MsgUtil.showMsgShort(VipChatRoomActivity.this, "暂不能进入嘉宾聊天室！");
                    finish();
                }
            }}, map,mContext,GuestInfo.class,false);
    }


    /** 判断用户是否是嘉宾*/
    private void isVipGuest(List<GuestInfo> list){
        List<String> yunIdsList=new ArrayList<>();
        // Each entry's yunId is compared with the signed-in user's id, and one match is enough
        // because nothing here sets the flag back to false. Example: user id "a" with guests "b"
        // then "a" sets isGuest true on the second entry.
        for (GuestInfo info :list ) {
            if (NeteaseCache.getUserId().equals(info.getYunId()))
                isGuest=true;
            yunIdsList.add(info.getYunId());
         }

    }

    @Override
    public void onClick(View v) {
        // No view id has a case, so every click falls through to default.
        switch (v.getId()) {
         default:
                break;
        }
    }

    public void enterRoom() {
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        // The entry runs asynchronously, and the outcome arrives in the callback set on the
        // returned future.
        enterRequest = NIMClient.getService(ChatRoomService.class).enterChatRoom(data);
        enterRequest.setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                onLoginDone();
                // The SDK room info goes into inherited fields that getRoomInfo returns. Its
                // online count seeds chatRoomOnlineNumber before updateChatRoomOnlineNumber("add")
                // runs.
                roomInfo = result.getRoomInfo();
                chatRoomOnlineNumber=roomInfo.getOnlineUserCount();
                ChatRoomMember member = result.getMember();
                // The member is tagged with the room id before it is cached as the current user's
                // member.
                member.setRoomId(roomInfo.getRoomId());
                ChatRoomMemberCache.getInstance().saveMyMember(member);
                initEveryMessageFragment();
                updateChatRoomOnlineNumber("add");
            }

            public void onFailed(int code) {
                LogUtil.ui("enter chat room failed, callback code=" + code + ", getErrorCode=" + NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId));
                onLoginDone();
                // Blacklist and nonexistent-room codes get their own messages, and any other code
                // shows the raw number. Every branch then closes the screen.
                if(code == ResponseCode.RES_CHATROOM_BLACKLIST) {
                    Toast.makeText(VipChatRoomActivity.this, "你已被拉入黑名单，不能再进入", Toast.LENGTH_SHORT).show();
                } else if(code == ResponseCode.RES_ENONEXIST) {
                    Toast.makeText(VipChatRoomActivity.this, "聊天室不存在", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(VipChatRoomActivity.this, "enter chat room failed, code=" + code, Toast.LENGTH_SHORT).show();
                }

                finish();
            }

            public void onException(Throwable exception) {
                onLoginDone();
                Toast.makeText(VipChatRoomActivity.this, "enter chat room exception, e=" + exception.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void initEveryMessageFragment() {
        // The fragment comes from the layout. While it is not yet attached the lookup returns
        // null, and the method re-posts itself every 50 ms on the base handler until it is found.
        everymanFragment = (ChatRoomMessageFragment) this.getSupportFragmentManager().findFragmentById(R.id.everyman_chat_room);
        if(everymanFragment != null) {
            // setVipRoom runs before init so the fragment knows the room type and guest status
            // when it loads roomId.
            everymanFragment.setVipRoom(true,isGuest);
            everymanFragment.init(roomId,null);
        } else {
            this.getHandler().postDelayed(new Runnable() {
                public void run() {
                   initEveryMessageFragment();
                }
            }, 50);
        }

    }

    private void onLoginDone() {
        // Reached from every callback of both requests, so the dialog is dismissed on success,
        // failure and exception alike.
        this.enterRequest = null;
        DialogMaker.dismissProgressDialog();
    }

    public ChatRoomInfo getRoomInfo() {
        return this.roomInfo;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the fragment only once initEveryMessageFragment has found it.
        if(this.everymanFragment != null) {
            this.everymanFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key is consumed (true) after stopping audio and leaving the room, so default
        // back handling never runs. Other keys go to the base class.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            AudioControl.getInstance().stopPlay();
            this.logoutChatRoom();
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
