/*
 * Shows a chat room's online VIP guests as a pull-to-refresh list and opens the ask screen for a
 * guest the user taps. The rows come from the static VipChatRoomActivity.guestInfoList, read once
 * when the views are found. When that list is null or empty, no adapter is set and the
 * no-online-people text keeps the visibility its layout gives it. The fragment acts as its own
 * TAdapterDelegate, so every row is an OnlineVipViewHolder, and taps reach mCallBacke through a
 * static setter on that holder class.
 */
package com.netease.im.chatroom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.im.chatroom.activity.BaseChatRoomActivity;
import com.netease.im.chatroom.activity.VipChatRoomActivity;
import com.netease.im.chatroom.activity.VipChatroomAskActivity;
import com.netease.im.chatroom.module.GuestInfo;
import com.netease.im.chatroom.viewholder.OnlineVipViewHolder;
import com.netease.nim.uikit.common.adapter.OnclikCallBacke;
import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.ui.ptr.PullToRefreshBase;
import com.netease.nim.uikit.common.ui.ptr.PullToRefreshListView;
import com.garrolix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OnlineGuestsFragment extends TFragment implements TAdapterDelegate {

    private static final String TAG = OnlineGuestsFragment.class.getSimpleName();

    // 控件
    private PullToRefreshListView listView;
    private TAdapter<GuestInfo> adapter;
    private TextView onlineText;


    // 数据
    private String roomId;
    private List<GuestInfo> items = new ArrayList<>();
    private Map<String, GuestInfo> memberCache = new ConcurrentHashMap<>();
    private static final int LIMIT = 100;
    private long updateTime = 0;
    private long enterTime = 0;
    private boolean isNormalEmpty = false; // 当普通成员为空

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.online_people_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up only here, after onCreateView has returned the inflated layout.
        findViews();
    }

    /**
     * Resets the per-room fields and takes the room id from the host activity, which must be a
     * BaseChatRoomActivity or the cast throws.
     */
    public void onCurrent() {
        clearCache();
        roomId = ((BaseChatRoomActivity) getActivity()).getRoomInfo().getRoomId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Puts every per-room field back to its initial value, so data from a previous room is not
     * carried over.
     */
    private void clearCache() {
        updateTime = 0;
        enterTime = 0;
        items.clear();
        memberCache.clear();
        isNormalEmpty = false;
    }

    /**
     * Depends on onlineText and listView already being found. With no guests it changes nothing,
     * and the text stays as the layout has it.
     */
    private void initAdapter() {
        if (VipChatRoomActivity.guestInfoList != null && VipChatRoomActivity.guestInfoList.size() > 0) {
            onlineText.setVisibility(View.GONE);
            adapter = new TAdapter<GuestInfo>(getActivity(), VipChatRoomActivity.guestInfoList, this);
            listView.setAdapter(adapter);
        }
    }

    private void findViews() {
        onlineText = findView(R.id.no_online_people);
        listView = findView(R.id.chat_room_online_list);
        // Pull-down does nothing. Pull-up loads nothing and only ends the refresh indicator.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                stopRefreshing();
            }
        });


        initAdapter();


        // Registers this fragment's callback with the holder class each time the views are found,
        // so row taps open the ask screen from here.
        OnlineVipViewHolder.setmCallBacke(mCallBacke);


    }

    /**
     * Starts the ask screen with the tapped guest, which putExtra accepts only because GuestInfo
     * is Serializable or Parcelable.
     */
    OnclikCallBacke mCallBacke = new OnclikCallBacke<GuestInfo>() {
        @Override
        public void onclikIndexCallBack(GuestInfo object, int postion) {
           Intent mIntent = new Intent(getActivity(), VipChatroomAskActivity.class);
            mIntent.putExtra("GUEST_INFO" ,object);
            // The ask screen reads room_id; both hosts (VIP room, sofa guests) are started with it.
            mIntent.putExtra("room_id", getActivity().getIntent().getStringExtra("room_id"));
            startActivity(mIntent);
        }
    };

    private void stopRefreshing() {
        // Posts the completion 50 ms later instead of calling onRefreshComplete inside the refresh
        // callback itself.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 50);
    }


    /**
     * There is one row type, OnlineVipViewHolder, for every position, and every row reports itself
     * as enabled.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
        return OnlineVipViewHolder.class;
    }

    @Override
    public boolean enabled(int position) {
        return true;
    }
}
