/*
 * Gets a signed Alipay order string for an order number from the app server, then runs the Alipay
 * payment with it. getSign sends a GET to order/alipaySign through ChatRoomHttpClient and checks
 * the reply. It then either calls payFailde or passes object.orderInfo on to pay. pay runs
 * PayTask.payV2, a blocking call, on a new background thread. It posts the result map to
 * payInfoResult through a Handler on the main looper. Callers share one instance from getInStance.
 */
package com.alipay.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.netease.im.chatroom.thridparty.ChatRoomHttpClient;
import com.netease.nim.uikit.JsonUtils;
import com.garrolix.config.DemoServers;

import org.xutils.http.RequestParams;

import java.util.Map;

/**
 * Pays an order with Alipay: getSign first asks the app server for the order's signed order
 * string (order/alipaySign), pay hands an order string to Alipay's PayTask off the main thread
 * and reports its result map (resultStatus) on the main thread.
 */
public class AlipayUtils {
    /**
     * Created on the first getInStance call and kept for the life of the process.
     */
    private static AlipayUtils inStance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that two threads making the first call at the same moment cannot create two
     * instances.
     */
    public static synchronized AlipayUtils getInStance() {
        if (inStance == null) {
            inStance = new AlipayUtils();
        }
        return inStance;
    }

    public void getSign(final Activity activity, String orderNo, final PayCallback callback) {
        RequestParams params = new RequestParams(DemoServers.chatRoomAPIServer() + "order/alipaySign");
        params.addParameter("orderNo", orderNo);
        ChatRoomHttpClient.getInstance().requestGet(params, activity, new ChatRoomHttpClient.ChatRoomHttpCallback<String>() {
            @Override
            public void onSuccess(String res) {
                // A reply goes on to pay only when its code is "000000" and object.orderInfo is
                // non-empty; a reply with no object leaves orderInfo null, so it counts as a
                // failure.
                JSONObject response = JsonUtils.parseObjects(res);
                JSONObject object = response.getJSONObject("object");
                String orderInfo = object == null ? null : object.getString("orderInfo");
                if (!"000000".equals(response.getString("code")) || TextUtils.isEmpty(orderInfo)) {
                    callback.payFailde();
                } else {
                    pay(activity, orderInfo, callback);
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                // A network or HTTP failure gives the same payFailde as a rejected reply, so the
                // caller cannot tell the two apart.
                callback.payFailde();
            }
        });
    }

    public void pay(final Activity activity, final String orderInfo, final PayCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread until Alipay returns control to the app.
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                // Posting to the main-looper handler lets payInfoResult touch views directly.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.payInfoResult(result);
                    }
                });
            }
        }).start();
    }

    /**
     * Only getSign calls payFailde; pay reports every outcome through payInfoResult's map, and
     * that includes cancelled and failed payments.
     */
    public interface PayCallback {
        void payInfoResult(Map<String, String> result);

        void payFailde();
    }
}
