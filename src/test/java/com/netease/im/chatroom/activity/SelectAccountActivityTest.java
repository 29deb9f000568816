/*
 * Tests the account picker. A list of groups, each holding test accounts, is handed in as extras;
 * a tap on a group fills the account list, and a tap on an account switches the IM login to it and
 * returns result code 100. Taps go through click, which advances the main looper's clock and
 * builds the list's child views first. The second test covers an account whose token is empty.
 */
package com.netease.im.chatroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.garrolix.R;
import com.garrolix.RoomTestBase;
import com.garrolix.config.preference.Preferences;
import com.netease.im.chatroom.module.AccountInfo;
import com.netease.im.chatroom.module.GroupInfo;
import com.netease.nimlib.sdk.ImServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class SelectAccountActivityTest extends RoomTestBase {

    private SelectAccountActivity open(ArrayList<GroupInfo> groups) {
        Bundle bundle = new Bundle();
        // The list goes into a Bundle that is itself put under the same GROUP_INFO key, which is
        // the nesting the screen reads.
        bundle.putSerializable(SelectAccountActivity.GROUP_INFO, groups);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectAccountActivity.class)
                .putExtra(SelectAccountActivity.GROUP_INFO, bundle);
        return Robolectric.buildActivity(SelectAccountActivity.class, intent).setup().get();
    }

    /** The groups as the ordinary room parses them from gather/intoRoom's rbtList. */
    private ArrayList<GroupInfo> groups(String json) {
        // fastjson maps each object's fields onto GroupInfo, and copying into an ArrayList gives
        // the Serializable list type the Bundle takes.
        return new ArrayList<>(JSONArray.parseArray(json, GroupInfo.class));
    }

    /** A tap a while after the last one, so ClickUtils does not take it for a double tap. */
    private static void click(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Without this the ListView has no child views under Robolectric, and getChildAt returns
        // null.
        shadowOf(list).populateItems();
        // The position doubles as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void switchesToATestAccountOfTheChosenGroup() {
        signIn("demo01");
        // The real token of test04 from the fake server, so the login switch can succeed; test01's
        // "x" token is never tapped here.
        String token = server.users.get("test04").getString("token");
        final SelectAccountActivity activity = open(groups("[{\"groupName\":\"g1\",\"userList\":[{\"loginname\":\"a\",\"yunId\":\"test01\",\"token\":\"x\",\"sex\":2}]},"
                + "{\"groupName\":\"g2\",\"userList\":[{\"loginname\":\"b\",\"yunId\":\"test04\",\"token\":\"" + token + "\",\"sex\":1}]}]"));
        // Position 1 is group g2, whose only account is test04.
        click((ListView) activity.findViewById(R.id.array_listview_id), 1);
        ListView accounts = activity.findViewById(R.id.account_listview_id);
        assertEquals("test04", ((AccountInfo) accounts.getAdapter().getItem(0)).getYunId());
        click(accounts, 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // 100 is the result code that VipChatRoomActivitys reacts to after a switch.
        assertEquals(100, shadowOf(activity).getResultCode());
        assertEquals("test04", ImServer.get().currentAccount());
        // The main account stays the one signed in first, so only the IM session moved to the test
        // account.
        assertEquals("demo01", Preferences.getMainAccount());
    }

    @Test
    public void anAccountWithoutTokenIsRefused() {
        signIn("demo01");
        SelectAccountActivity activity = open(groups("[{\"groupName\":\"g1\",\"userList\":[{\"loginname\":\"a\",\"yunId\":\"test01\",\"token\":\"\",\"sex\":2}]}]"));
        // No group is tapped first, so the account list must already hold g1's accounts when the
        // screen opens.
        click((ListView) activity.findViewById(R.id.account_listview_id), 0);
        assertEquals("切换账号失败", ShadowToast.getTextOfLatestToast());
        assertEquals("demo01", ImServer.get().currentAccount());
        assertFalse(activity.isFinishing());
    }
}
