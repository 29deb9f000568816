/*
 * Tests IMLogin against a fresh IM server and app server for each test: a login, an account switch
 * and a logout, checking where the account, token, sex and main account end up, then a failed
 * login and a cancelled one. A shared callback records each outcome in result, and awaitResult
 * drives the main looper until that outcome changes.
 */
package com.garrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrolix.config.preference.Preferences;
import com.netease.im.NeteaseCache;
import com.netease.im.chatroom.helper.ChatRoomMemberCache;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import org.junit.Test;

import java.util.concurrent.Callable;

public class IMLoginTest extends RoomTestBase {
    /**
     * 0 means no callback has run yet; onException stores -1.
     */
    private final int[] result = new int[1]; // 1 success, -code failure

    private final RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
        @Override
        public void onSuccess(LoginInfo param) {
            result[0] = 1;
        }

        @Override
        public void onFailed(int code) {
            result[0] = -code;
        }

        @Override
        public void onException(Throwable exception) {
            result[0] = -1;
        }
    };

    /**
     * Fails the test through waitFor if no callback runs within its 8 seconds.
     */
    private void awaitResult() {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != 0;
            }
        });
    }

    /**
     * The preference file that the login code writes token and sex to, read directly here to check
     * them.
     */
    private static SharedPreferences prefs() {
        return NeteaseCache.getContext().getSharedPreferences("garrolix", Context.MODE_PRIVATE);
    }

    @Test
    public void loginSwitchAndLogoutKeepTheMainAccount() {
        signIn("demo01");
        assertEquals("demo01", ImServer.get().currentAccount());
        assertEquals("demo01", NeteaseCache.getUserId());
        assertEquals(2, NeteaseCache.getSex());
        assertEquals("demo01", Preferences.getUserAccount());
        assertEquals(server.users.get("demo01").getString("token"), prefs().getString("token", null));
        assertEquals("demo01", Preferences.getMainAccount());

        IMLogin.changeLogin("test02", server.users.get("test02").getString("token"), 1, callback);
        awaitResult();
        assertEquals(1, result[0]);
        assertEquals("test02", ImServer.get().currentAccount());
        assertEquals("test02", Preferences.getUserAccount());
        assertEquals(1, prefs().getInt("sex", 0));
        // changeLogin switched the current account and its sex but left the main account and main
        // sex from the first login.
        assertEquals("demo01", Preferences.getMainAccount());
        assertEquals(2, Preferences.getMainSex());

        // A member record saved for this room id before logout, so the test can show that logout
        // clears the member cache.
        ChatRoomMember me = new ChatRoomMember("5040334", "test02", MemberType.GUEST);
        ChatRoomMemberCache.getInstance().saveMyMember(me);
        IMLogin.logout();
        assertNull(ImServer.get().currentAccount());
        assertNull(NeteaseCache.getUserId());
        // Logout leaves the stored account and token as empty strings rather than removing them,
        // while the main account survives.
        assertEquals("", Preferences.getUserAccount());
        assertEquals("", prefs().getString("token", null));
        assertNull(ChatRoomMemberCache.getInstance().getChatRoomMember("5040334", "test02"));
        assertEquals("demo01", Preferences.getMainAccount());
    }

    @Test
    public void emptyTokenFailsAndCancelStopsTheLogin() {
        IMLogin.login("demo01", "", 2, callback);
        awaitResult();
        // An empty token makes the login fail with code 302, which the callback stores negated.
        assertEquals(-302, result[0]);
        assertNull(ImServer.get().currentAccount());

        result[0] = 0;
        IMLogin.login("demo01", server.users.get("demo01").getString("token"), 2, callback);
        // Cancelled straight after login is called, before settle runs the looper: the callback
        // never fires and nothing is stored, not even main_account.
        IMLogin.canleLogin();
        settle();
        assertEquals(0, result[0]);
        assertNull(ImServer.get().currentAccount());
        assertFalse(prefs().contains("main_account"));
        // A second cancel with no login pending still triggers no callback.
        IMLogin.canleLogin();
        assertTrue(result[0] == 0);
    }
}
