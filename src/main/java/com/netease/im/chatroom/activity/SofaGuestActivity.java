/*
 * Lists a room's guests. start puts only the room id into the intent. onCreate sets up the title
 * bar and asks guest/list for that room through ChatRoomHttpClient, which parses the items as
 * GuestInfo. The list reaches OnlineGuestsFragment through the static
 * VipChatRoomActivity.guestInfoList, so that static must be set before the fragment is added.
 */
package com.netease.im.chatroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garrolix.R;
import com.garrolix.base.msg.MsgUtil;
import com.garrolix.config.DemoServers;
import com.netease.im.chatroom.fragment.OnlineGuestsFragment;
import com.netease.im.chatroom.module.GuestInfo;
import com.netease.im.chatroom.thridparty.ChatRoomHttpClient;
import com.netease.nim.uikit.common.activity.UI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 在线嘉宾（“沙发”）：取房间的嘉宾（guest/list），交给 OnlineGuestsFragment 列出，点嘉宾去提问。
 */
public class SofaGuestActivity extends UI {

    /** newsId 是入口所在的新闻；嘉宾按房间取，这里用不到它。 */
    public static void start(Context context, String roomId, String newsId) {
        Intent intent = new Intent(context, SofaGuestActivity.class);
        intent.putExtra("room_id", roomId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sofa_guest_activity);
        ((TextView) findView(R.id.title)).setText(R.string.vip_chat_room_guests);
        findView(R.id.back_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadGuests();
    }

    private void loadGuests() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("roomId", getIntent().getStringExtra("room_id"));
        // The map carries roomId as the only request parameter.
        ChatRoomHttpClient.getInstance().getQuestionLists(DemoServers.chatRoomAPIServer() + "guest/list",
                new ChatRoomHttpClient.ChatRoomHttpCallback<List>() {
                    @Override
                    public void onSuccess(List list) {
                        showGuests(list);
                    }

                    @Override
                    public void onFailed(int code, String errorMsg) {
                        MsgUtil.showMsgShort(SofaGuestActivity.this, "获取嘉宾失败！");
                        // 不显示上一个房间的嘉宾
                        showGuests(new ArrayList<GuestInfo>());
                    }
                }, map, this, GuestInfo.class, false);
    }

    /** OnlineGuestsFragment 读的是 VipChatRoomActivity.guestInfoList */
    private void showGuests(List<GuestInfo> guests) {
        // The reply can arrive after the user has left, and no fragment is added to a finishing
        // activity.
        if (isFinishing()) {
            return;
        }
        // Assigned before the fragment is created, because the fragment reads it; a later load
        // replaces the list for every reader.
        VipChatRoomActivity.guestInfoList = guests;
        // commit is asynchronous, so the fragment appears on a later pass of the main thread.
        getSupportFragmentManager().beginTransaction().add(R.id.sofa_guests_container, new OnlineGuestsFragment()).commit();
    }
}
