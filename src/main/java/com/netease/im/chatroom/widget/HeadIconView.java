package com.netease.im.chatroom.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garrolix.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 问答页面里的圆形头像
 */
public class HeadIconView extends ImageView {

    private static final ImageOptions OPTIONS = new ImageOptions.Builder()
            .setCircular(true)
            .setLoadingDrawableId(R.mipmap.head_icon_default)
            .setFailureDrawableId(R.mipmap.head_icon_default)
            .build();

    public HeadIconView(Context context) {
        super(context);
    }

    public HeadIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 用 xUtils 加载头像地址；地址为空时显示默认头像
     */
    public void loadBuddyAvatar(String url) {
        if (TextUtils.isEmpty(url)) {
            setImageResource(R.mipmap.head_icon_default);
        } else {
            x.image().bind(this, url, OPTIONS);
        }
    }
}
