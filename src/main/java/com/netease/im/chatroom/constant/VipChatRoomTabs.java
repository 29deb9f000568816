/*
 * Holds one tab entry with the same fields and lookup as VipChatRoomTab, but with its own title
 * string and layout.
 */
package com.netease.im.chatroom.constant;

import com.netease.im.chatroom.fragment.tab.VipChatRoomTabFragment;
import com.netease.im.chatroom.fragment.tab.VipMessageTabFragment;
import com.garrolix.R;

/**
 * Single-tab variant of VipChatRoomTab; VipChatRoomTabPagerAdapter pages through VipChatRoomTab.
 */
public enum VipChatRoomTabs {

    /**
     * A value's tabIndex must equal its position in the fragments array.
     */
    CHAT_ROOM_MESSAGE(0, VipMessageTabFragment.class, R.string.everyman_chat, R.layout.vip_chat_room_message_tab);

    public final int tabIndex;

    public final Class<? extends VipChatRoomTabFragment> clazz;

    public final int resId;

    /**
     * Copied from tabIndex in the constructor, so it is 0 for the one value.
     */
    public final int fragmentId;

    public final int layoutId;

    VipChatRoomTabs(int tabIndex, Class<? extends VipChatRoomTabFragment> clazz, int resId, int layoutId) {
        this.tabIndex = tabIndex;
        this.clazz = clazz;
        this.resId = resId;
        this.fragmentId = tabIndex;
        this.layoutId = layoutId;
    }

    /**
     * Returns CHAT_ROOM_MESSAGE for 0 and null for every other index, so callers must handle null.
     */
    public static final VipChatRoomTabs fromTabIndex(int tabIndex) {
        for (VipChatRoomTabs tab : VipChatRoomTabs.values()) {
            if (tab.tabIndex == tabIndex) {
                return tab;
            }
        }

        return null;
    }
}
