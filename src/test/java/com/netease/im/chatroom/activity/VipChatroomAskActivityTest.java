/*
 * Tests the question screen for a guest. open reaches it the way a tap does, through the
 * online-guests screen and asksFirstGuest, then builds it from that intent. ask fills the form,
 * choosing the paid option only when a price is given, and taps submit; askPaid submits a 1.5
 * price and waits for the pay dialog. The tests cover a free question stored on the fake server
 * and shown on the wall, the local checks on text and price, the price input rules, and Alipay and
 * WeChat payments that leave the question unpaid, with WeChat's result codes handed back through
 * its entry screen.
 */
package com.netease.im.chatroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.R;
import com.garrolix.RoomTestBase;
import com.garrolix.widget.PayCustomDialog;
import com.garrolix.wxapi.WXPayEntryActivity;
import com.netease.im.chatroom.module.WXPayInfo;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class VipChatroomAskActivityTest extends RoomTestBase {

    private static final String QUESTION = "嘉宾怎么看这条新闻的后续？";

    /** Opened as a tap on 提问 in the online-guests list opens it (the guest and room_id, no NEWS_ID). */
    private VipChatroomAskActivity open() {
        // Each call starts a new online-guests screen and a new ask screen, so a second open in a
        // test gives a fresh view of the server's questions.
        Intent intent = VipChatRoomActivityTest.asksFirstGuest(SofaGuestActivityTest.open(), VipChatRoomActivityTest.ROOM);
        VipChatroomAskActivity activity = Robolectric.buildActivity(VipChatroomAskActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private static EditText price(VipChatroomAskActivity activity) {
        return activity.findViewById(R.id.price_id);
    }

    private static void ask(VipChatroomAskActivity activity, String content, String price) {
        // A null price means a free question: the radio group is left as it opens, with the price
        // field disabled.
        if (price != null) {
            ((RadioGroup) activity.findViewById(R.id.radioGroup)).check(R.id.radioFemale);
            price(activity).setText(price);
        }
        ((EditText) activity.findViewById(R.id.addContentEt)).setText(content);
        activity.findViewById(R.id.submitQuestionTv).performClick();
    }


    /** A paid question submitted; returns the pay dialog it opened. */
    private PayCustomDialog askPaid(VipChatroomAskActivity activity) {
        ask(activity, QUESTION, "1.5");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // instanceof is also false while no dialog exists yet and getLatestDialog gives
                // null.
                return ShadowDialog.getLatestDialog() instanceof PayCustomDialog;
            }
        });
        return (PayCustomDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void freeQuestionReachesTheGuestAndTheWall() {
        signIn("demo01");
        final VipChatroomAskActivity activity = open();
        ask(activity, QUESTION, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("问题提交成功", ShadowToast.getTextOfLatestToast());
        // Only one question was submitted, so it sits at index 0.
        JSONObject q = server.questions.get(0);
        assertEquals("demo01", q.getString("userId"));
        assertEquals("guest01", q.getString("guestId"));
        assertEquals("3820009", q.getString("roomId"));
        assertEquals(QUESTION, q.getString("content"));
        assertEquals(0, q.getIntValue("status"));

        // A second open of the ask screen shows the wall, where the free question is listed with
        // price ￥0.
        String wall = texts(open().findViewById(R.id.questionsLv));
        assertTrue(wall, wall.startsWith(QUESTION + "\n提问价格：￥0"));
    }

    @Test
    public void checksRefuseEmptyShortLongAndUnpricedPaidQuestions() {
        signIn("demo01");
        VipChatroomAskActivity activity = open();
        // Blank input counts as empty: two spaces give the missing-question toast, not the length
        // toast.
        ask(activity, "  ", null);
        assertEquals("请输入要提的问题", ShadowToast.getTextOfLatestToast());
        // Nine characters, one under the minimum of 10.
        ask(activity, "一二三四五六七八九", null);
        assertEquals("所提问题字符须在10~50字符", ShadowToast.getTextOfLatestToast());
        // QUESTION is 13 characters, so four copies make 52, two over the maximum of 50; a single
        // copy passes.
        ask(activity, QUESTION + QUESTION + QUESTION + QUESTION, null);
        assertEquals("所提问题字符须在10~50字符", ShadowToast.getTextOfLatestToast());
        ask(activity, QUESTION, "");
        assertEquals("请输入提问金额", ShadowToast.getTextOfLatestToast());
        // "0." counts as no amount, the same as an empty field.
        ask(activity, QUESTION, "0.");
        assertEquals("请输入提问金额", ShadowToast.getTextOfLatestToast());
        // Lets any pending work finish, so an empty question list means nothing was sent.
        settle();
        assertTrue(server.questions.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void priceKeepsTwoDecimalsAndFreeClearsIt() {
        signIn("demo01");
        VipChatroomAskActivity activity = open();
        EditText price = price(activity);
        assertFalse(price.isEnabled());
        ((RadioGroup) activity.findViewById(R.id.radioGroup)).check(R.id.radioFemale);
        assertTrue(price.isEnabled());
        // Starting with a point adds a leading zero.
        price.append(".");
        assertEquals("0.", price.getText().toString());
        price.append("5");
        price.append("0");
        // The third decimal is dropped, so typing 0.509 leaves 0.50.
        price.append("9");
        assertEquals("0.50", price.getText().toString());
        ((RadioGroup) activity.findViewById(R.id.radioGroup)).check(R.id.radioMale);
        assertFalse(price.isEnabled());
        assertEquals("", price.getText().toString());
    }

    @Test
    public void paidQuestionOpensThePayDialogAndAlipayEndsUnpaid() {
        signIn("demo01");
        VipChatroomAskActivity activity = open();
        PayCustomDialog dialog = askPaid(activity);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.pay_alipay).performClick();
        // Tapping a payment method closes the dialog at once, before any payment result arrives.
        assertFalse(dialog.isShowing());
        waitToast("支付失败！");
        assertFalse(activity.isFinishing());
        // The typed 1.5 is stored with two decimals, as 1.50.
        assertEquals("1.50", server.questions.get(0).getString("money"));
        assertFalse(server.questions.get(0).getBooleanValue("paid"));
    }

    @Test
    public void wechatEndsUnpaidAndItsCodesReachTheAskScreen() {
        signIn("demo01");
        VipChatroomAskActivity activity = open();
        askPaid(activity).findViewById(R.id.pay_wechat).performClick();
        // getNextStartedActivity takes the intent off the queue, so the first non-null read is
        // kept in this slot for use after the wait.
        final Intent[] started = new Intent[1];
        final VipChatroomAskActivity shown = activity;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(shown).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(WXPayEntryActivity.class.getName(), started[0].getComponent().getClassName());
        WXPayInfo info = (WXPayInfo) started[0].getSerializableExtra("wxpayinfo");
        // The order reply carried a prepay id and a package for the entry screen.
        assertFalse(info.getPrepayid().isEmpty());
        assertFalse(info.getPackages().isEmpty());
        // not a WeChat answer: the entry screen closes and the question stays unpaid
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, started[0]).setup().get().isFinishing());
        assertFalse(activity.isFinishing());
        assertFalse(server.questions.get(0).getBooleanValue("paid"));

        // Code -1 gives the failure toast and -2 the cancel toast, and both leave the ask screen
        // open; only 0 closes it.
        payResult(-1);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        payResult(-2);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        payResult(0);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** WeChat's answer reaching its entry screen, which hands the code on and closes. */
    private static void payResult(int code) {
        // Built with no intent; the response is handed in directly through onResp.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = code;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }
}
