/**
 * Stand-in for Alipay's PayTask (billing, stubs/): there is no Alipay app here, so every payment
 * ends unpaid (resultStatus 6001, cancelled by the user). Only a test's own call of
 * answerPaidForTest(true) makes it answer paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** Test hook: true makes the following payments answer paid, false unpaid again. */
    public static void answerPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** The result map: resultStatus, memo, result (the order info when paid). */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        // Unlike Alipay's payV2, no payment runs here and isShowPayLoading shows nothing.
        if (paidForTest) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", orderInfo);
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
        }
        return result;
    }
}
