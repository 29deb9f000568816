/*
 * Lists the VIP chat room's three tabs, each tying a pager index to its fragment class, title
 * string and layout. fromTabIndex does the reverse lookup from a pager position to a tab.
 */
package com.netease.im.chatroom.constant;

import com.netease.im.chatroom.fragment.tab.VipChatRoomTabFragment;
import com.netease.im.chatroom.fragment.tab.VipMessageTabFragment;
import com.netease.im.chatroom.fragment.tab.VipOnlineGuestsTabFragment;
import com.netease.im.chatroom.fragment.tab.VipPaymentTabFragment;
import com.garrolix.R;

public enum VipChatRoomTab {

    CHAT_ROOM_MESSAGE(0, VipMessageTabFragment.class, R.string.vip_chat_room_message, R.layout.chat_room_message_tab),
    VIP_PAYMENT(1, VipPaymentTabFragment.class, R.string.vip_payment, R.layout.chat_room_vip_payment_tab),
    VIP_ONLINE_PEOPLE(2, VipOnlineGuestsTabFragment.class, R.string.vip_chat_room_guests, R.layout.chat_room_vip_tab);

    public final int tabIndex;

    public final Class<? extends VipChatRoomTabFragment> clazz;

    public final int resId;

    /**
     * Always equal to tabIndex, because the constructor copies it rather than taking it as an
     * argument.
     */
    public final int fragmentId;

    public final int layoutId;

    VipChatRoomTab(int tabIndex, Class<? extends VipChatRoomTabFragment> clazz, int resId, int layoutId) {
        this.tabIndex = tabIndex;
        this.clazz = clazz;
        this.resId = resId;
        this.fragmentId = tabIndex;
        this.layoutId = layoutId;
    }

    /**
     * Scans the values in order and returns the first tab with that index. It returns null when
     * none matches, for example for 3.
     */
    public static final VipChatRoomTab fromTabIndex(int tabIndex) {
        for (VipChatRoomTab tab : VipChatRoomTab.values()) {
            if (tab.tabIndex == tabIndex) {
                return tab;
            }
        }

        return null;
    }
}
