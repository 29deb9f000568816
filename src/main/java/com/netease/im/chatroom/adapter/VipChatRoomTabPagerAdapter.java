/*
 * Builds a sliding-tab pager with one fragment per VipChatRoomTab, giving the tab count,
 * application context and ViewPager to SlidingTabPagerAdapter. The constructor fills the inherited
 * fragments array and reuses fragments the FragmentManager already holds before creating new ones.
 * Page count, cache count and titles all follow the enum, so adding a value adds a page.
 */
package com.netease.im.chatroom.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.netease.im.chatroom.constant.VipChatRoomTab;
import com.netease.im.chatroom.fragment.tab.VipChatRoomTabFragment;
import com.netease.im.common.ui.viewpager.SlidingTabPagerAdapter;

import java.util.List;

/**
 * Pager with one fragment per VipChatRoomTab value, indexed by tabIndex.
 */
public class VipChatRoomTabPagerAdapter extends SlidingTabPagerAdapter {

    public VipChatRoomTabPagerAdapter(FragmentManager fm, Context context, ViewPager viewPager) {
        super(fm, VipChatRoomTab.values().length, context.getApplicationContext(), viewPager);
        // create fragments
        for (VipChatRoomTab tab : VipChatRoomTab.values()) {
            VipChatRoomTabFragment fragment = null;
            try {
                //避免重复创建 复用fragent
                List<Fragment> fragemts = fm.getFragments();
                // A fragment already in the manager whose class is exactly the tab's class is
                // reused, so a recreated screen does not get a second copy. Subclasses do not
                // match, because the check compares classes with ==.
                if (fragemts != null) {
                    for (Fragment f: fragemts){
                        if(f.getClass()==tab.clazz){
                            fragment = (VipChatRoomTabFragment) f;
                            break;
                        }
                    }
                }
                if (fragment == null) {
                    // Needs a public no-argument constructor. If reflection fails, the exception
                    // is printed and that tab's slot in fragments is left unset.
                    fragment = tab.clazz.newInstance();
                }

                // attach tab data
                fragment.setState(this);
                // The adapter is handed to the fragment as its state before the tab data is
                // attached, and the same call path serves reused and new fragments.
                fragment.attachTabData(tab);
                // cache
                fragments[tab.tabIndex] = fragment;

            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public int getCacheCount() {
        return VipChatRoomTab.values().length;
    }

    @Override
    public int getCount() {
        return VipChatRoomTab.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        VipChatRoomTab tab = VipChatRoomTab.fromTabIndex(position);
        // An index with no matching tab, or a tab whose resId is 0, gets an empty title instead of
        // a getText call.
        int resId = tab != null ? tab.resId : 0;

        return resId != 0 ? context.getText(resId) : "";
    }
}
