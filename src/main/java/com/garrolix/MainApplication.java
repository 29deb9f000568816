/*
 * Sets NeteaseCache's context first, because Preferences and UserPreferences build their
 * SharedPreferences from it, then initialises NimUIKit and xUtils.
 */
package com.garrolix;

import android.app.Application;

import com.netease.im.NeteaseCache;
import com.netease.nim.uikit.NimUIKit;

import org.xutils.x;

/**
 * 应用入口：设置 NeteaseCache 和 NimUIKit 的上下文，初始化 xUtils
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        NeteaseCache.setContext(this);
        NimUIKit.init(this);
        x.Ext.init(this);
    }
}
