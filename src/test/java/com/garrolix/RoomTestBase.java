package com.garrolix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.utils.ClickUtils;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

/**
 * Starts the stand-ins as the README's start does: a fresh IM server, the app-server stand-in on a
 * free port, DemoServers and the JVM's HTTP proxy pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RoomTestBase {
    protected AppServer server;

    @Before
    public void startServers() throws Exception {
        // Clear IM state from an earlier test so each test starts with no account signed in.
        ImServer.get().reset();
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", -1L); // a tap of an earlier test is no double tap
        // Port 0 lets the system choose a free port. Read it back through server.port().
        server = AppServer.start(0);
        // Set after start, because the port is only known then.
        System.setProperty("chatroom.api", "http://localhost:" + server.port() + "/");
        // Plain HTTP from the JVM goes through the app server as a proxy, so requests to other
        // hosts reach it as well.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServers() {
        // The system properties are not cleared here. The next test's startServers overwrites
        // them.
        server.stop();
    }

    /**
     * Runs the main looper, its clock keeping pace, until the condition holds; HTTP and IM
     * callbacks arrive there.
     */
    public static void waitFor(Callable<Boolean> condition) {
        // An 8-second wall-clock limit. Each round advances the looper clock 20 ms, then sleeps 20
        // ms so background threads can post their results.
        long end = System.currentTimeMillis() + 8000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Checked exceptions from the condition, InterruptedException included, fail the test.
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Waits until the screen under root shows the text. */
    public static void waitShows(final View root, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(root).contains(text);
            }
        });
    }

    /** Waits until the latest toast reads text. */
    public static void waitToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Lets pending background work and main-looper callbacks finish. */
    public static void settle() {
        // 15 rounds of a 20 ms idle and a 20 ms sleep: 300 ms of looper time and at least 300 ms
        // of real time.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Signs a seeded account in through IMLogin, as the host app does. */
    public void signIn(String account) {
        JSONObject user = server.users.get(account);
        final boolean[] done = new boolean[1];
        IMLogin.login(account, user.getString("token"), user.getIntValue("sex"), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                done[0] = true;
            }

            @Override
            public void onFailed(int code) {
                // This runs on the main looper inside waitFor. AssertionError is an Error, not an
                // Exception, so waitFor's catch lets it through and the test fails at once.
                fail("login failed " + code);
            }

            @Override
            public void onException(Throwable exception) {
                fail(String.valueOf(exception));
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }

    /**
     * Once the app server holds room's online number of 1, opens a's room list and waits for its
     * two rooms; their rows are laid out.
     */
    public ListView openRoomList(final Activity a, final String room) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls the server's record, not the UI, so the click below happens only after the
                // join has been counted.
                return server.rooms.get(room).getIntValue("onlineNumber") == 1;
            }
        });
        a.findViewById(R.id.chatRoomSwitch).performClick();
        final ListView list = a.findViewById(R.id.room_listview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Requires both two rows and a visible popup, because the adapter can fill before
                // the popup is shown.
                return list.getAdapter().getCount() == 2 && a.findViewById(R.id.poup_win_id).isShown();
            }
        });
        // Robolectric does not create list rows by itself. This builds the row views so their
        // texts can be read.
        shadowOf(list).populateItems();
        return list;
    }

    /** The texts of the shown TextViews under root, one per line. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
