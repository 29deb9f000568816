package com.garrolix;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.im.chatroom.activity.ReportActivity;
import com.netease.im.chatroom.activity.SelectAccountActivity;
import com.netease.im.chatroom.module.GroupInfo;
import com.netease.nimlib.sdk.ImServer;
import com.zentarel.activity.ContactsActivity;
import com.zentarel.activity.InvitationActivity;
import com.zentarel.activity.InviteFriendActivity;
import com.zentarel.activity.InviteFriendActivityTest;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;

import phonecontacts.ContactsProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stand-ins, signs in a seeded account as the host app
 * would, opens the screen named on the command line under Robolectric and prints what it shows.
 */
public class ShowScreen extends RoomTestBase {

    public static void main(String[] args) {
        System.setProperty("show.args", String.join("\u0001", args));
        Result result = new JUnitCore().run(ShowScreen.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() {
        String[] args = System.getProperty("show.args", "").split("\u0001");
        String screen = args[0].isEmpty() ? "chatroom" : args[0];
        String account = args.length > 1 ? args[1] : "demo01";
        signIn(account);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        switch (screen) {
            case "report":
                intent = new Intent(app, ReportActivity.class).putExtra("room_id", "5040334");
                break;
            case "account":
                intent = new Intent(app, SelectAccountActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(SelectAccountActivity.GROUP_INFO, (Serializable) testGroups());
                intent.putExtra(SelectAccountActivity.GROUP_INFO, bundle);
                break;
            case "contacts":
                intent = new Intent(app, ContactsActivity.class);
                break;
            case "invite":
                // the phone's owner has saved contacts; the user has an IM friend
                Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
                InviteFriendActivityTest.addContact("老王", "13900000009");
                InviteFriendActivityTest.addContact("小红", "13800000002");
                ImServer.get().addFriend(account, "demo02");
                intent = new Intent(app, InviteFriendActivity.class).putExtra("room_id", "5040334");
                break;
            case "invitation":
                intent = new Intent(app, InvitationActivity.class).putExtra("account", "demo02")
                        .putExtra("name", "小红").putExtra("room_id", "5040334");
                break;
            default:
                throw new IllegalArgumentException("unknown screen " + screen
                        + "; one of: report account contacts invite invitation");
        }
        Activity activity = Robolectric.buildActivity(activity(intent), intent).setup().get();
        settle();
        System.out.println("== " + screen + " (" + activity.getClass().getSimpleName() + ") as " + account);
        System.out.print(texts(activity.getWindow().getDecorView()));
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The test-account groups as the ordinary room hands them on (gather/intoRoom's rbtList). */
    private ArrayList<GroupInfo> testGroups() {
        JSONObject news = server.news.values().iterator().next();
        ArrayList<GroupInfo> groups = new ArrayList<>();
        for (Object o : news.getJSONArray("testGroups")) {
            JSONObject g = (JSONObject) o;
            JSONObject group = new JSONObject();
            group.put("groupName", g.getString("groupName"));
            ArrayList<JSONObject> users = new ArrayList<>();
            for (Object id : g.getJSONArray("userList")) {
                JSONObject u = server.users.get(id);
                JSONObject a = new JSONObject();
                a.put("loginname", u.getString("name"));
                a.put("yunId", u.getString("yunId"));
                a.put("token", u.getString("token"));
                a.put("sex", u.getIntValue("sex"));
                users.add(a);
            }
            group.put("userList", users);
            groups.add(JSON.toJavaObject(group, GroupInfo.class));
        }
        return groups;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activity(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
