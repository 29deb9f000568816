/*
 * Tests the screen that extends a guest room's end time and sets its notice. open builds a Room
 * from the values the test server holds for room 3820009 and passes it wrapped in a GuestRoom, as
 * the caller does. pick drives the date dialog and then the time dialog that follows it, and
 * confirm types the notice and taps confirm. The cases check three things: a later time is saved
 * on the server and returned with UPDATE_TIME_RESULT_CODE; confirming with no change just
 * finishes; an earlier time or an empty notice is refused with a toast and leaves the stored end
 * time as it was.
 */
package com.netease.im.chatroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.R;
import com.garrolix.RoomTestBase;
import com.netease.im.chatroom.module.GuestRoom;
import com.netease.im.chatroom.module.Room;
import com.netease.im.utils.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class ModifyRoomTimeActivityTest extends RoomTestBase {

    /** Opened with the guest room as the interaction room's end-time icon does. */
    private ModifyRoomTimeActivity open() {
        // The Room is copied from the server's record, so the screen starts from the stored start
        // time, end time and notice.
        JSONObject seeded = server.rooms.get("3820009");
        Room room = new Room();
        room.setRoomId("3820009");
        room.setStartTime(seeded.getLongValue("startTime"));
        room.setEndTime(seeded.getLongValue("endTime"));
        room.setNotice(seeded.getString("notice"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyRoomTimeActivity.class)
                .putExtra("guestRoom", new GuestRoom(System.currentTimeMillis(), false, "guest01", room));
        return Robolectric.buildActivity(ModifyRoomTimeActivity.class, intent).setup().get();
    }

    /** Taps the end time, then sets the date picker and, after it, the time picker. */
    private static void pick(ModifyRoomTimeActivity a, int year, int month, int day, int hour, int minute) {
        a.findViewById(R.id.end_tv_time).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so (2101, 0, 2) is 2 January 2101.
        date.updateDate(year, month, day);
        // Calling onClick with BUTTON_POSITIVE acts as the user's OK. The screen then shows its
        // time dialog, which the next line fetches as the latest dialog.
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
    }

    private static void confirm(ModifyRoomTimeActivity a, String notice) {
        ((EditText) a.findViewById(R.id.notice_edit)).setText(notice);
        a.findViewById(R.id.confirm_tv).performClick();
    }

    @Test
    public void aLaterEndTimeIsSavedAndReturned() {
        signIn("guest01");
        final ModifyRoomTimeActivity a = open();
        pick(a, 2101, 0, 2, 9, 5);
        // The label shows the picked value as year-month-day hour:minute, so month 0 appears as 01
        // and hour 9 as 09.
        assertEquals("2101-01-02 09:05", ((TextView) a.findViewById(R.id.end_tv_time)).getText().toString());
        confirm(a, "延长一年");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
        // The expected stamp comes from DateUtils.dateToStamp on the same label text. The result
        // extra and the server record must both hold this one value.
        long end = DateUtils.dateToStamp("2101-01-02 09:05");
        assertEquals(VipInteractActivity.UPDATE_TIME_RESULT_CODE, shadowOf(a).getResultCode());
        assertEquals(end, shadowOf(a).getResultIntent().getLongExtra("endTime", 0));
        assertEquals(end, server.rooms.get("3820009").getLongValue("endTime"));
        assertEquals("延长一年", server.rooms.get("3820009").getString("notice"));
    }

    @Test
    public void anUnchangedTimeCloses() {
        signIn("guest01");
        ModifyRoomTimeActivity a = open();
        // No date was picked, so the end time equals the original one. Confirming then finishes
        // the screen at once, with no wait, even though the notice is empty.
        confirm(a, "");
        assertTrue(a.isFinishing());
    }

    @Test
    public void anEarlierTimeOrEmptyNoticeIsRefused() {
        signIn("guest01");
        ModifyRoomTimeActivity a = open();
        // 1 June 2099 12:00 (month 5 is June) is earlier than the room's stored end time, so this
        // confirm is refused with the time toast.
        pick(a, 2099, 5, 1, 12, 0);
        confirm(a, "公告");
        assertEquals("延迟时间必须大于结束时间!", ShadowToast.getTextOfLatestToast());
        // A later time now passes the time check, so the only refusal left is the one for the
        // empty notice.
        pick(a, 2101, 0, 2, 9, 5);
        confirm(a, "");
        assertEquals("公告不能为空!", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(a.isFinishing());
        // After both refusals the server still holds the room's original end time.
        assertEquals(4102444800000L, server.rooms.get("3820009").getLongValue("endTime"));
    }
}
