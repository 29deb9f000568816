/*
 * Registers one view manager with React Native, and no native or JS modules. The Activity passed
 * to the constructor goes to each ChatViewManager this package creates, so the screen that hosts
 * the view should build the package.
 */
package com.netease.im.chatroom.activity;

import android.app.Activity;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * React Native 包：把聊天室视图 ChatViewManager（JS 里的 "ChatView"）注册给宿主。
 * 宿主界面把自己传进来，聊天室视图用它。
 */
public class ChatRoomPackage implements ReactPackage {

    private final Activity activity;

    public ChatRoomPackage(Activity activity) {
        this.activity = activity;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // A new ChatViewManager is made on each call.
        return Collections.<ViewManager>singletonList(new ChatViewManager(activity));
    }
}
