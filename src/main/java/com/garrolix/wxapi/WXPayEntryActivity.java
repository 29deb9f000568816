/*
 * Receives WeChat's payment reply through the open SDK's handleIntent, which calls onResp when the
 * intent carries a response. Only pay-type responses are passed on, and they go under the fixed
 * key "pay", so the paying screen must register under that key. Each response closes the activity,
 * whatever its type.
 */
package com.garrolix.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garrolix.wechat.WeChaPayManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信 SDK 的支付结果页：把微信交回的结果码交给 "pay" 下登记的回调，然后关闭。
 * 不是微信发来的 Intent（比如本应用自己启动它时）直接关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest reply when the running activity is
        // reused.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode is passed on unchanged, using the codes listed on WeChatPayCallBack.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WeChaPayManager.payCallBack("pay", resp.errCode);
        }
        finish();
    }
}
