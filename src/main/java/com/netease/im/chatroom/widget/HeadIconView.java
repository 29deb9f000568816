/*
 * A ChatRoomImageView under another name: loadBuddyAvatar passes the URL straight to
 * loadAvatarByUrl, so an empty URL also gives the default avatar.
 */
package com.netease.im.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 问答页面里的头像，与聊天室头像同样加载
 */
public class HeadIconView extends ChatRoomImageView {

    public HeadIconView(Context context) {
        super(context);
    }

    public HeadIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadBuddyAvatar(String url) {
        loadAvatarByUrl(url);
    }
}
