/*
 * An ImageView that shows a user's avatar from a URL through the xUtils image loader, falling back
 * to the bundled default avatar.
 */
package com.netease.im.chatroom.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garrolix.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 列表行里的用户头像
 */
public class ChatRoomImageView extends ImageView {

    /**
     * Built once and shared by every instance: the default avatar shows while the image loads and
     * stays if loading fails.
     */
    private static final ImageOptions OPTIONS = new ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.default_avatar)
            .setFailureDrawableId(R.drawable.default_avatar)
            .build();

    public ChatRoomImageView(Context context) {
        super(context);
    }

    public ChatRoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 用 xUtils 加载头像；地址为空时显示默认头像
     */
    public void loadAvatarByUrl(String url) {
        // A null or empty URL never reaches the loader; the default avatar is set directly.
        if (TextUtils.isEmpty(url)) {
            setImageResource(R.drawable.default_avatar);
        } else {
            x.image().bind(this, url, OPTIONS);
        }
    }
}
