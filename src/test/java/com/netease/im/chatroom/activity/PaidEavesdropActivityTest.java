/*
 * Tests the eavesdrop list, where a news room's answers are browsed and their audio is bought or
 * played. open starts PaidEavesdropActivity for Qa.ROOM from an Activity, and rows unwraps the
 * header-and-footer adapter to reach the data rows. waitRows and waitPlayed wait until a row
 * count, or a count of plays that includes a given file, is reached. The cases cover paging on
 * pull-up, and a free answer that plays and raises listenNum without creating an order. They also
 * cover a paid answer whose failed payment leaves an unpaid order, and a payment that lets later
 * taps play with no second order. Last come answers already bought, or the user's own, which play
 * with no order.
 */
package com.netease.im.chatroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.garrolix.R;
import com.garrolix.RoomTestBase;
import com.garrolix.utils.ClickUtils;
import com.netease.im.chatroom.module.PayAnswerDetails;
import com.netease.im.utils.FileUtils;
import com.netease.nim.uikit.common.ui.ptr.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class PaidEavesdropActivityTest extends RoomTestBase {

    private Activity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PaidEavesdropActivity.start(host, Qa.ROOM);
        return Robolectric.buildActivity(PaidEavesdropActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static ListView list(Activity a) {
        return (ListView) ((ViewGroup) a.findViewById(R.id.chat_room_online_list)).getChildAt(0);
    }

    /** The rows without the list's loading header and footer. */
    private static ListAdapter rows(Activity a) {
        ListAdapter adapter = list(a).getAdapter();
        // The data adapter is wrapped in a HeaderViewListAdapter. Before the first load the list
        // has no adapter, and null is returned.
        return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    private static void waitRows(final Activity a, final int count) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(a) != null && rows(a).getCount() == count;
            }
        });
    }

    /** A tap that ClickUtils takes: one second after the last tap it saw, whichever test made it. */
    private static void tapAudio(Activity a, int position) {
        // Calling isDoubleClick once records a tap time. The second of idling that follows keeps
        // the real click below from counting as a repeat.
        ClickUtils.isDoubleClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        rows(a).getView(position, null, list(a)).findViewById(R.id.audio_rl_layout).performClick();
    }

    private static void waitPlayed(final List<DataSource> played, final String key, final int times) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the number of plays and the file played must match, so a second play of the
                // same key needs times set to 2.
                return played.size() == times && played.contains(DataSource.toDataSource(FileUtils.getPath() + key));
            }
        });
    }

    @Test
    public void answersComeInPagesAndPullUpLoadsTheNext() {
        // Eleven answered questions, numbered 0 to 10, each with its own audio key from k0 to k10.
        for (int i = 0; i < 11; i++) {
            Qa.answer(server, Qa.ask("demo02", "第" + i + "个关于这条新闻的问题", "0").getString("id"), "k" + i, "0");
        }
        signIn("demo01");
        Activity a = open();
        // The first page shows 40 rows with question 10, the newest, at position 0. Pulling up
        // adds the next page, bringing the count to 44, and position 40 is question 0.
        waitRows(a, 40);
        assertEquals("第10个关于这条新闻的问题", ((PayAnswerDetails) rows(a).getItem(0)).getContent());
        ((PullToRefreshBase) a.findViewById(R.id.chat_room_online_list)).pullUpToRefresh();
        waitRows(a, 44);
        assertEquals("第0个关于这条新闻的问题", ((PayAnswerDetails) rows(a).getItem(40)).getContent());
    }

    @Test
    public void freeAnswerIsDownloadedPlayedAndCounted() {
        Qa.answer(server, Qa.ask("demo02", "免费的回答可以直接听吗？", "0").getString("id"), "free1", "0");
        final List<DataSource> played = Qa.recordPlays();
        signIn("demo01");
        final Activity a = open();
        // With a single answer the wrapped adapter reports 4 rows, and the answer sits at position
        // 1.
        waitRows(a, 4);
        tapAudio(a, 1);
        waitPlayed(played, "free1", 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((PayAnswerDetails) rows(a).getItem(1)).getListenNum() == 1;
            }
        });
        // The server's listen count rises too, and no order is created because the answer was
        // seeded with a price of 0.
        assertEquals(1, server.answers.get(0).getIntValue("listenNum"));
        assertTrue(server.orders.isEmpty());
    }

    @Test
    public void paidAnswerIsOrderedAndAlipayLeavesItUnpaid() {
        // The last argument to Qa.answer, 2.5, comes back as the order's fee below.
        String answerId = Qa.answer(server, Qa.ask("demo02", "付费的回答要先下单吗？", "0").getString("id"), "paid1", "2.5");
        List<DataSource> played = Qa.recordPlays();
        signIn("demo01");
        Activity a = open();
        waitRows(a, 4);
        tapAudio(a, 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The payment fails, and the wait ends when the failure toast shows.
                return "支付失败！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        JSONObject order = server.orders.values().iterator().next();
        assertEquals("demo01", order.getString("userId"));
        assertEquals(answerId, order.getString("answerId"));
        assertEquals("2.5", order.getString("fee"));
        // The order stays unpaid, the loading dialog is closed, nothing plays and listenNum stays
        // 0.
        assertFalse(order.getBooleanValue("paid"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(played.isEmpty());
        assertEquals(0, server.answers.get(0).getIntValue("listenNum"));
    }

    @Test
    public void anAnswerPaidForHereIsNotOrderedAgain() {
        Qa.answer(server, Qa.ask("demo02", "付过钱再点一次还要付吗？", "0").getString("id"), "paid3", "2");
        List<DataSource> played = Qa.recordPlays();
        signIn("demo01");
        Activity a = open();
        waitRows(a, 4);
        // With answerPaidForTest(true) the payment for this tap goes through and the audio plays.
        // The flag is reset in finally so later taps and tests are not affected.
        PayTask.answerPaidForTest(true);
        try {
            tapAudio(a, 1);
            waitPlayed(played, "paid3", 1);
        } finally {
            PayTask.answerPaidForTest(false);
        }
        // This second tap comes after the flag is reset, yet it still plays, and the server still
        // has only one order.
        tapAudio(a, 1);
        waitPlayed(played, "paid3", 2);
        assertEquals(1, server.orders.size());
    }

    @Test
    public void alreadyPaidAndOwnAnswersPlayWithoutAnOrder() {
        Qa.answer(server, Qa.ask("demo02", "已经付过钱的回答还能听吗？", "0").getString("id"), "paid2", "3");
        // Adding demo01 to the answer's listeners marks the answer as already bought by demo01.
        server.answers.get(0).getJSONArray("listeners").add("demo01");
        List<DataSource> played = Qa.recordPlays();
        signIn("demo01");
        Activity a = open();
        waitRows(a, 4);
        tapAudio(a, 1);
        waitPlayed(played, "paid2", 1);

        // guest01 gave the answer, and signed in as guest01 the same paid answer plays, bringing
        // plays to 2 with still no order.
        signIn("guest01");
        Activity own = open();
        waitRows(own, 4);
        tapAudio(own, 1);
        waitPlayed(played, "paid2", 2);
        assertTrue(server.orders.isEmpty());
    }
}
