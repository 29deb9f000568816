/*
 * React Native view manager that exposes ChatRoomView under the JS name "ChatView"; each instance
 * is built with the Activity passed to the constructor and a fixed id string.
 */
package com.netease.im.chatroom.activity;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.netease.im.chatroom.widget.ChatRoomView;

public class ChatViewManager extends ViewGroupManager<ChatRoomView> {

    private Activity mActivity = null;

    public ChatViewManager() {
    }

    public ChatViewManager(Activity context) {
        mActivity = context;
    }

    @Override
    public String getName() {
        return "ChatView";
    }

    @Override
    protected ChatRoomView createViewInstance(ThemedReactContext reactContext) {
        ChatRoomView cv = new ChatRoomView(mActivity, "5040334");
        // The view fills its parent in both directions.
        cv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return cv;
    }
}
