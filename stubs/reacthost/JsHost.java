/**
 * Stand-in for the React Native JS host (stubs/), which cannot run here: it does the host's part
 * for the app's ChatRoomPackage, as a React Native app would, over a bridge whose every call does
 * nothing.
 */
package reacthost;

import android.app.Activity;
import android.view.View;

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
import com.netease.im.chatroom.activity.ChatRoomPackage;

import java.util.Collection;

public class JsHost {

    /** The bridge the JS host hands over; here every call does nothing. */
    private static final CatalystInstance NO_OP_BRIDGE = new CatalystInstance() {
        public void runJSBundle() {}
        public void invokeCallback(int callbackID, NativeArray arguments) {}
        public void destroy() {}
        public boolean isDestroyed() { return false; }
        public void initialize() {}
        public ReactQueueConfiguration getReactQueueConfiguration() {
            return new ReactQueueConfiguration() {
                // Null queues leave the context's runOn...QueueThread calls with nothing to run
                // on, unlike React Native.
                public MessageQueueThread getUIQueueThread() { return null; }
                public MessageQueueThread getNativeModulesQueueThread() { return null; }
                public MessageQueueThread getJSQueueThread() { return null; }
            };
        }
        // React Native returns a proxy here; null breaks events sent to JS.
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

    /** Takes the package's view manager ("ChatView"), creates the view and shows it in host. */
    public static View showChatView(Activity host) {
        ReactApplicationContext reactContext = new ReactApplicationContext(host);
        reactContext.initializeWithInstance(NO_OP_BRIDGE);
        ViewManager manager = new ChatRoomPackage(host).createViewManagers(reactContext).get(0);
        View view = manager.createView(new ThemedReactContext(reactContext, host), null);
        host.setContentView(view);
        return view;
    }
}
