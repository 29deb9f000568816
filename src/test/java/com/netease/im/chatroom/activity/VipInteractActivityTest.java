/*
 * Drives VipInteractActivity under Robolectric as a signed-in user and checks where each icon
 * leads: the class and extras of the intent it starts, which controls only the room's creator
 * sees, and how results from the end-time and history screens change later intents, icons and the
 * title. Each test signs in, opens the activity for a news item through open, which waits until
 * the speech balloon has a click listener or the activity is finishing. It then clicks through
 * tap, which takes the next started activity from the shadow and asserts its target class and room
 * id.
 */
package com.netease.im.chatroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrolix.R;
import com.garrolix.RoomTestBase;
import com.netease.im.chatroom.module.GuestRoom;
import com.netease.im.utils.DateUtils;
import com.netease.nimlib.sdk.ImServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class VipInteractActivityTest extends RoomTestBase {
    /**
     * News id used by most tests; its guest room is expected to be 3820009, and a signed-in
     * guest01 is treated as that room's creator.
     */
    static final String NEWS = "896141c7cc054ea19170d27a5d833a80";

    /** Started as the host does, then waits for guest/intoGuestRoom to be answered. */
    private static VipInteractActivity open(String newsId) {
        Application app = RuntimeEnvironment.getApplication();
        // start is given the Application, so the intent it builds is captured by the application's
        // shadow and replayed into buildActivity with the extras exactly as start set them.
        VipInteractActivity.start(app, newsId);
        final VipInteractActivity a = Robolectric.buildActivity(VipInteractActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The balloon's click listener marks that the room answer was handled; an error
                // answer finishes the activity instead, which is why isFinishing also ends the
                // wait (see aServerErrorShowsItsDescAndCloses).
                return a.isFinishing() || a.findViewById(R.id.speech_balloon_layout_id).hasOnClickListeners();
            }
        });
        return a;
    }

    private static Intent tap(Activity a, int id, Class<?> opens, String roomId) {
        a.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap consumes one started
        // activity; a click that starts nothing gives null and fails at getComponent.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(opens.getName(), intent.getComponent().getClassName());
        if (roomId != null) {
            assertEquals(roomId, intent.getStringExtra("room_id"));
        }
        return intent;
    }

    @Test
    public void iconsOpenTheScreensOfTheGuestRoom() {
        signIn("demo01");
        VipInteractActivity a = open(NEWS);
        // demo01 is not one of the room's guests, so the speech screen opens with is_speak false;
        // the default true makes the check fail if the extra is missing.
        assertFalse(tap(a, R.id.speech_balloon_layout_id, GuestActivity.class, "3820009").getBooleanExtra("is_speak", true));
        tap(a, R.id.chair_layout_id, SofaGuestActivity.class, null);
        tap(a, R.id.paid_eavesdrop_layout_id, PaidEavesdropActivity.class, "3820009");
        // The free eavesdrop icon opens the same PaidEavesdropActivity as the paid one, with the
        // same room.
        tap(a, R.id.gratis_eavesdrop_layout_id, PaidEavesdropActivity.class, "3820009");
        tap(a, R.id.my_answer_layout_id, MyAnswerActivity.class, "3820009");
        tap(a, R.id.my_question_layout_id, MyquestionActivity.class, "3820009");
        // The history screen gets the news id under NEWS_ID, not a room id.
        assertEquals(NEWS, tap(a, R.id.history_layout_id, HistoryGuestRoomActivity.class, null).getStringExtra("NEWS_ID"));
        // only the room's creator may change its end time
        assertEquals(View.INVISIBLE, a.findViewById(R.id.modify_layout_id).getVisibility());
    }

    @Test
    public void theCreatorChangesTheEndTime() {
        signIn("guest01");
        VipInteractActivity a = open(NEWS);
        assertEquals(View.VISIBLE, a.findViewById(R.id.modify_layout_id).getVisibility());
        Intent modify = tap(a, R.id.modify_layout_id, ModifyRoomTimeActivity.class, null);
        // The GuestRoom handed to ModifyRoomTimeActivity carries the room's end time; after result
        // 204 with a new endTime, the next tap must carry 4133980800000, so the activity updates
        // the GuestRoom it passes on.
        assertEquals(4102444800000L, ((GuestRoom) modify.getSerializableExtra("guestRoom")).getRoom().getEndTime());
        shadowOf(a).receiveResult(modify, 204, new Intent().putExtra("endTime", 4133980800000L));
        modify = tap(a, R.id.modify_layout_id, ModifyRoomTimeActivity.class, null);
        assertEquals(4133980800000L, ((GuestRoom) modify.getSerializableExtra("guestRoom")).getRoom().getEndTime());
    }

    @Test
    public void aHistoryPickSwitchesTheRoomAndTitle() {
        signIn("demo01");
        VipInteractActivity a = open(NEWS);
        Intent history = tap(a, R.id.history_layout_id, HistoryGuestRoomActivity.class, null);
        // Result 202 with room_id 3820008 and end_time stands for picking a past room: the title
        // becomes that end time formatted by DateUtils.msecToDate, the history icon hides, the
        // balloon shows the history image, and speech opens 3820008 with is_speak true.
        shadowOf(a).receiveResult(history, 202, new Intent().putExtra("room_id", "3820008").putExtra("end_time", 1704088800000L));
        assertEquals(DateUtils.msecToDate(1704088800000L), ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.history_layout_id).getVisibility());
        assertEquals(R.mipmap.guest_dialogue_history,
                shadowOf(((ImageView) a.findViewById(R.id.speech_balloon_id)).getDrawable()).getCreatedFromResId());
        assertTrue(tap(a, R.id.speech_balloon_layout_id, GuestActivity.class, "3820008").getBooleanExtra("is_speak", false));
    }

    @Test
    public void backLogsOut() {
        signIn("demo01");
        VipInteractActivity a = open(NEWS);
        a.findViewById(R.id.back_linear).performClick();
        assertTrue(a.isFinishing());
        // Going back also signs the user out of the IM server: no current account is left.
        assertNull(ImServer.get().currentAccount());
    }

    @Test
    public void aServerErrorShowsItsDescAndCloses() {
        signIn("demo01");
        assertTrue(open("nosuchnews").isFinishing());
        // The toast repeats the server's desc verbatim, as AppServer.newsItem builds it: "新闻不存在 "
        // plus the id.
        assertEquals("新闻不存在 nosuchnews", ShadowToast.getTextOfLatestToast());
    }
}
