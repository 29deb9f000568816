/*
 * Opens InvitationActivity as the invite list does, with account, name and room_id extras, fills
 * in a remark and taps submit, then checks the invitee's record on the server. A sent invitation
 * shows a toast and finishes, a failed one shows another toast and keeps the page, and a missing
 * account or room finishes the page during setup.
 */
package com.zentarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.R;
import com.garrolix.RoomTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class InvitationActivityTest extends RoomTestBase {

    /** As the invite list opens it for a friend's row. */
    private InvitationActivity open(String account, String roomId) {
        // The name is fixed; account and roomId may be passed as null to test the missing-extra
        // case.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvitationActivity.class)
                .putExtra("account", account).putExtra("name", "小红").putExtra("room_id", roomId);
        return Robolectric.buildActivity(InvitationActivity.class, intent).setup().get();
    }

    private static void send(InvitationActivity activity, String remark) {
        ((EditText) activity.findViewById(R.id.edit_text_id)).setText(remark);
        activity.findViewById(R.id.submit_text).performClick();
    }

    @Test
    public void sendsTheTrimmedRemarkAndCloses() {
        signIn("demo01");
        final InvitationActivity activity = open("demo02", "5040334");
        // The spaces around the remark are dropped before it is stored: the server holds "一起来聊聊".
        send(activity, "  一起来聊聊 ");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("邀请已发送", ShadowToast.getTextOfLatestToast());
        // Invitations are appended to the invitee's user record; the first entry is the one just
        // sent.
        JSONObject invitation = server.users.get("demo02").getJSONArray("invitations").getJSONObject(0);
        assertEquals("5040334", invitation.getString("roomId"));
        assertEquals("demo01", invitation.getString("userId"));
        assertEquals("一起来聊聊", invitation.getString("remark"));
    }

    @Test
    public void failureKeepsThePage() {
        signIn("demo01");
        // The server knows no room 999, so the send fails; the request is asynchronous, hence the
        // wait on the failure toast.
        final InvitationActivity activity = open("demo02", "999");
        send(activity, "来");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "邀请发送失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(activity.isFinishing());
        // After a failure the invitee's record has no invitations key at all.
        assertNull(server.users.get("demo02").get("invitations"));
    }

    @Test
    public void missingAccountOrRoomClosesAtOnce() {
        assertTrue(open(null, "5040334").isFinishing());
        assertEquals("发送邀请失败", ShadowToast.getTextOfLatestToast());
        // A missing room id also finishes at once; its toast is not checked again.
        assertTrue(open("demo02", null).isFinishing());
    }
}
