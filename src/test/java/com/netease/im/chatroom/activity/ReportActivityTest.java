/*
 * Drives the report screen under Robolectric: each test opens it with a room_id extra, types into
 * the report field and taps confirm. It then checks the latest toast, whether the screen is
 * finishing and what reached the fake server's reports list. The tests cover a stored report with
 * its chosen type, the local text checks, a server failure and an empty room id.
 */
package com.netease.im.chatroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.R;
import com.garrolix.RoomTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class ReportActivityTest extends RoomTestBase {

    private ReportActivity open(String roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("room_id", roomId);
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    private void submit(ReportActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.report_edit)).setText(text);
        activity.findViewById(R.id.confirm_tv).performClick();
    }

    @Test
    public void reportIsStoredWithTheChosenType() {
        signIn("demo01");
        final ReportActivity activity = open("5040334");
        ((Spinner) activity.findViewById(R.id.spinner_type)).setSelection(2);
        // Runs pending work between choosing position 2 and submitting, and the stored type is
        // expected to be "2", the same index.
        settle();
        submit(activity, "散布谣言");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("举报成功!", ShadowToast.getTextOfLatestToast());
        JSONObject report = server.reports.get(0);
        assertEquals("demo01", report.getString("userId"));
        assertEquals("5040334", report.getString("relationId"));
        assertEquals("散布谣言", report.getString("content"));
        assertEquals("2", report.getString("type"));
    }

    @Test
    public void emptyOrLongTextIsRefusedAndServerErrorKeepsThePage() {
        signIn("demo01");
        final ReportActivity activity = open("5040334");
        submit(activity, "");
        assertEquals("请输入要举报的内容!", ShadowToast.getTextOfLatestToast());
        // Thirty-one characters: three runs of ten plus one, which is one past the 30 limit named
        // in the toast.
        submit(activity, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        assertEquals("输入的内容不能超过30字", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt reached the server.
        assertTrue(server.reports.isEmpty());

        // With the room gone from the fake server the next submit fails on the server side. The
        // toast below ends in a full-width exclamation mark, unlike the success toast, and must
        // match exactly.
        server.rooms.remove("5040334");
        submit(activity, "诈骗");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "举报失败！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noRoomClosesAtOnce() {
        // An empty room id finishes the screen during setup, before anything can be typed.
        assertTrue(open("").isFinishing());
        assertEquals("暂时无法举报!", ShadowToast.getTextOfLatestToast());
    }
}
