/*
 * Builds the guest chat room's tab area. It is a ViewPager driven by VipChatRoomTabPagerAdapter,
 * which also listens for page changes, and above it sits a row of title views made from the
 * adapter's page titles. Tapping a title moves the pager to that page.
 */
package com.netease.im.chatroom.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrolix.R;
import com.netease.im.chatroom.adapter.VipChatRoomTabPagerAdapter;
import com.netease.nim.uikit.common.fragment.TFragment;

/**
 * 嘉宾聊天室的标签页：一行标签标题和 VipChatRoomTabPagerAdapter 的 ViewPager（互动、付费问答、在线嘉宾）。
 */
public class VipChatRoomInfoFragment extends TFragment {

    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vip_chat_room_info_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewPager = findView(R.id.vip_chat_room_viewpager);
        // The child fragment manager keeps the tab fragments owned by this fragment rather than by
        // the activity.
        VipChatRoomTabPagerAdapter adapter = new VipChatRoomTabPagerAdapter(getChildFragmentManager(), getActivity(), viewPager);
        // Keeps as many off-screen pages alive as the adapter reports it caches, so those tabs are
        // not destroyed when the user swipes away.
        viewPager.setOffscreenPageLimit(adapter.getCacheCount());
        viewPager.setAdapter(adapter);
        // The adapter is registered as a page change listener as well, so it hears every page
        // switch.
        viewPager.addOnPageChangeListener(adapter);

        LinearLayout tabs = findView(R.id.vip_chat_room_tabs);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of the loop index is needed for the click listener below to capture it.
            final int index = i;
            TextView tab = new TextView(getActivity());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // 24 px of vertical padding; no left or right padding, since width comes from the
            // weight.
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            // Zero width with weight 1 splits the row evenly; with three pages, each title takes a
            // third.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
