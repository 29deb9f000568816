/*
 * Serves tab fragments to a ViewPager from a fixed array that subclasses fill in page order, and
 * tells a fragment when its page becomes the selected one. isCurrent asks the pager for its
 * current index and compares fragments by reference.
 */
package com.netease.im.common.ui.viewpager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.netease.im.chatroom.fragment.tab.VipChatRoomTabFragment;

/**
 * 标签页 ViewPager 的适配器：子类把每页的 fragment 放进 fragments（按页序），
 * 选中一页时通知该页 onCurrent。
 */
public abstract class SlidingTabPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Its length is the count given to the constructor; a slot left unfilled makes getItem return
     * null.
     */
    protected final VipChatRoomTabFragment[] fragments;

    protected final Context context;

    private final ViewPager pager;

    public SlidingTabPagerAdapter(FragmentManager fm, int count, Context context, ViewPager pager) {
        super(fm);
        this.fragments = new VipChatRoomTabFragment[count];
        this.context = context;
        this.pager = pager;
    }

    /** 除当前页外保留的页数（ViewPager 的 offscreen page limit） */
    public abstract int getCacheCount();

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    /** 该 fragment 是否是正显示的一页 */
    public boolean isCurrent(VipChatRoomTabFragment fragment) {
        return fragments[pager.getCurrentItem()] == fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // The constructor does not add this adapter to the pager, so onCurrent fires only once the
        // adapter is registered as the page-change listener.
        fragments[position].onCurrent();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
