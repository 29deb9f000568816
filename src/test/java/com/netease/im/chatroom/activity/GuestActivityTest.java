/*
 * Tests the guest room screen. enter signs in demo01, starts GuestActivity the way an Activity
 * would through GuestActivity.start, and waits until the server lists demo01 as a member. blocked
 * asks the input's InterruptLayout whether it would intercept a touch-down, which is how the tests
 * tell whether typing is allowed. The cases cover a user who may not speak but still receives
 * messages, a speaker muted after entering who sees a toast on send, and a room id the server does
 * not know, which finishes the screen.
 */
package com.netease.im.chatroom.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.EditText;

import com.garrolix.R;
import com.garrolix.RoomTestBase;
import com.netease.nim.uikit.session.module.input.InterruptLayout;
import com.netease.nimlib.sdk.ImServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class GuestActivityTest extends RoomTestBase {
    static final String GUEST_ROOM = "3820009";

    /** Started as the interaction room does, from an Activity. */
    private static GuestActivity open(String roomId, boolean isSpeak) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GuestActivity.start(host, roomId, isSpeak);
        // start only records an intent on the host. The test takes that intent from the host's
        // shadow and builds the real activity from it, so the extras set by start reach onCreate.
        return Robolectric.buildActivity(GuestActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private GuestActivity enter(boolean isSpeak) {
        signIn("demo01");
        GuestActivity a = open(GUEST_ROOM, isSpeak);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ImServer.get().members(GUEST_ROOM).contains("demo01");
            }
        });
        return a;
    }

    /**
     * True means the interrupt layout would take the touch itself, so taps never reach the input
     * beneath it.
     */
    private static boolean blocked(GuestActivity a) {
        InterruptLayout input = a.findViewById(R.id.input_interrupt_layout);
        // A single synthetic ACTION_DOWN at (1,1) is enough, since only the intercept decision is
        // checked.
        return input.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void inputIsBlockedWhenTheUserMayNotSpeak() {
        GuestActivity a = enter(false);
        settle();
        assertTrue(blocked(a));
        ImServer.get().enterAs(GUEST_ROOM, "guest01", "张教授");
        ImServer.get().sendTextAs(GUEST_ROOM, "guest01", "欢迎提问");
        waitShows(a.getWindow().getDecorView(), "欢迎提问");
    }

    @Test
    public void aMutedSpeakerIsTold() {
        GuestActivity a = enter(true);
        settle();
        assertFalse(blocked(a));
        // The mute comes after entry, so the input stays open and only the send attempt brings up
        // the muted toast.
        ImServer.get().mute(GUEST_ROOM, "demo01");
        ((EditText) a.findViewById(R.id.editTextMessage)).setText("问题");
        a.findViewById(R.id.buttonSendMessage).performClick();
        waitToast("用户被禁言");
    }

    @Test
    public void anUnknownRoomClosesTheScreen() {
        signIn("demo01");
        // Room 1234 is unknown to the server, so entering fails; the screen must finish itself and
        // show the room-not-found toast.
        final GuestActivity a = open("1234", true);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
        waitToast("聊天室不存在");
    }
}
