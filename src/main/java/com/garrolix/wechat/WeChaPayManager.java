/*
 * Keeps one callback per key in a static map. Registering again under the same key replaces the
 * earlier callback, and entries stay until replaced.
 */
package com.garrolix.wechat;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付结果的回调登记处：发起支付的页面按名登记，WXPayEntryActivity 按名交回结果
 */
public class WeChaPayManager {

    private static final Map<String, WeChatPayCallBack> callBacks = new HashMap<>();

    public static void registerPayCallBack(String key, WeChatPayCallBack callBack) {
        callBacks.put(key, callBack);
    }

    /** 把支付结果交给 key 下登记的回调；没有登记则不做事 */
    public static void payCallBack(String key, int code) {
        WeChatPayCallBack callBack = callBacks.get(key);
        if (callBack != null) {
            callBack.payCallBack(code);
        }
    }
}
