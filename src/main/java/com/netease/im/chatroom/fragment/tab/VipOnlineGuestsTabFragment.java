/*
 * Creates the online guests fragment inside this tab once, then passes every onCurrent call on to
 * it.
 */
package com.netease.im.chatroom.fragment.tab;

import com.garrolix.R;
import com.netease.im.chatroom.fragment.OnlineGuestsFragment;

/**
 * “在线嘉宾”标签：第一次显示时放入 OnlineGuestsFragment（这时界面已取到嘉宾列表）。
 */
public class VipOnlineGuestsTabFragment extends VipChatRoomTabFragment {

    /**
     * Null until the first onCurrent; after that the same instance is reused.
     */
    private OnlineGuestsFragment fragment;

    @Override
    public void onCurrent() {
        if (fragment == null) {
            fragment = new OnlineGuestsFragment();
            // commitNow attaches the fragment synchronously, so it is already added when
            // fragment.onCurrent runs on the next line.
            getChildFragmentManager().beginTransaction().add(R.id.online_guests_container, fragment).commitNow();
        }
        fragment.onCurrent();
    }
}
