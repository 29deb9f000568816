/*
 * Checks the list of past guest rooms opened for a news item. Rooms loaded from the test server
 * are shown. Tapping the into-room control finishes the screen with
 * VipInteractActivity.HISTORY_RESULT_CODE and returns the room id and end time as extras. With the
 * one seeded room removed, the list shows its no-data hint.
 */
package com.netease.im.chatroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garrolix.R;
import com.garrolix.RoomTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;


public class HistoryGuestRoomActivityTest extends RoomTestBase {

    /** Opened with the intent the interaction room's history icon builds. */
    private static HistoryGuestRoomActivity open() {
        // The news id is shared with VipInteractActivityTest, so both tests ask for the same news
        // item.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryGuestRoomActivity.class)
                .putExtra("NEWS_ID", VipInteractActivityTest.NEWS);
        return Robolectric.buildActivity(HistoryGuestRoomActivity.class, intent).setup().get();
    }


    @Test
    public void listsPastGuestRoomsAndAPickReturnsRoomAndEndTime() {
        HistoryGuestRoomActivity a = open();
        waitShows(a.getWindow().getDecorView(), "嘉宾：李老师");
        a.findViewById(R.id.into_guest_room).performClick();
        assertTrue(a.isFinishing());
        ShadowActivity shadow = shadowOf(a);
        assertEquals(VipInteractActivity.HISTORY_RESULT_CODE, shadow.getResultCode());
        assertEquals("3820008", shadow.getResultIntent().getStringExtra("room_id"));
        // end_time is read with a default of 0, so a missing extra fails the comparison instead of
        // throwing.
        assertEquals(1704088800000L, shadow.getResultIntent().getLongExtra("end_time", 0));
    }

    @Test
    public void noPastRoomShowsNoData() {
        // Removing room 3820008 from the server before the screen opens leaves it nothing to list.
        server.rooms.remove("3820008");
        HistoryGuestRoomActivity a = open();
        waitShows(a.findViewById(R.id.paid_eavesdrop_hit), "暂无数据");
    }
}
