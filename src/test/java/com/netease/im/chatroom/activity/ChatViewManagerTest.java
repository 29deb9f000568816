package com.netease.im.chatroom.activity;

import android.app.Activity;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.MemoryPressure;
import com.facebook.react.bridge.NativeArray;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NotThreadSafeBridgeIdleDebugListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.garrolix.RoomTestBase;
import com.netease.im.chatroom.widget.ChatRoomView;
import com.netease.nimlib.sdk.ImServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collection;
import java.util.concurrent.Callable;

/**
 * The JS host's part, as a React Native app would do it: takes ChatViewManager ("ChatView") from
 * the app's ChatRoomPackage and creates the view for room 5040334.
 */
public class ChatViewManagerTest extends RoomTestBase {

    /** The bridge a JS host would hand over; here every call does nothing. */
    private static final CatalystInstance NO_OP_BRIDGE = new CatalystInstance() {
        public void runJSBundle() {}
        public void invokeCallback(int callbackID, NativeArray arguments) {}
        public void destroy() {}
        public boolean isDestroyed() { return false; }
        public void initialize() {}
        public ReactQueueConfiguration getReactQueueConfiguration() {
            return new ReactQueueConfiguration() {
                public MessageQueueThread getUIQueueThread() { return null; }
                public MessageQueueThread getNativeModulesQueueThread() { return null; }
                public MessageQueueThread getJSQueueThread() { return null; }
            };
        }
        public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) { return null; }
        public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) { return null; }
        public Collection<NativeModule> getNativeModules() { return null; }
        public void handleMemoryPressure(MemoryPressure level) {}
        public void addBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {}
        public void removeBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {}
        public boolean supportsProfiling() { return false; }
        public void startProfiler(String title) {}
        public void stopProfiler(String title, String filename) {}
        public void setGlobalVariable(String propName, String jsonValue) {}
    };

    /** What the JS host does: the package's ChatView manager creates the view, shown in host. */
    public static ChatRoomView showChatView(Activity host) {
        ReactApplicationContext reactContext = new ReactApplicationContext(host);
        reactContext.initializeWithInstance(NO_OP_BRIDGE);
        ViewManager manager = new ChatRoomPackage(host).createViewManagers(reactContext).get(0);
        ChatRoomView view = (ChatRoomView) manager.createView(new ThemedReactContext(reactContext, host), null);
        host.setContentView(view);
        return view;
    }

    @Test
    public void hostCreatesTheChatViewWhichEntersRoom5040334AndChats() {
        signIn("demo01");
        final ChatRoomView view = showChatView(Robolectric.buildActivity(Activity.class).setup().get());

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ImServer.get().members("5040334").contains("demo01");
            }
        });
        ImServer.get().enterAs("5040334", "demo02", "小红");
        ImServer.get().sendTextAs("5040334", "demo02", "晚上好");
        waitShows(view, "晚上好");
    }
}
