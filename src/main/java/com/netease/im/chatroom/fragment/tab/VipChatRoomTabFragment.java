/*
 * Base for the pages of the guest chat room pager. Each page inflates the layout named by its
 * tabData. It calls onCurrent when it becomes the visible page; for the first page, which gets no
 * page-change notice, that call is made from onActivityCreated.
 */
package com.netease.im.chatroom.fragment.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.im.chatroom.constant.VipChatRoomTab;
import com.netease.im.common.ui.viewpager.SlidingTabPagerAdapter;
import com.netease.nim.uikit.common.fragment.TFragment;

/**
 * 嘉宾聊天室标签页的基类：显示所属标签的布局，成为当前页时调用 onCurrent。
 */
public abstract class VipChatRoomTabFragment extends TFragment {

    /**
     * Must be set through setState before onActivityCreated, which calls state.isCurrent without a
     * null check.
     */
    private SlidingTabPagerAdapter state;

    /**
     * Must be attached before onCreateView, which reads its layoutId.
     */
    protected VipChatRoomTab tabData;

    public void setState(SlidingTabPagerAdapter state) {
        this.state = state;
    }

    public void attachTabData(VipChatRoomTab tabData) {
        this.tabData = tabData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(tabData.layoutId, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 首个显示的页不会收到翻页通知
        if (state.isCurrent(this)) {
            onCurrent();
        }
    }

    /** 本页成为当前显示的一页 */
    public void onCurrent() {
    }
}
