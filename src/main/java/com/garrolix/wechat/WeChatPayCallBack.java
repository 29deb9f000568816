package com.garrolix.wechat;

/**
 * 微信支付结果：0 成功，-1 失败，-2 取消
 */
public interface WeChatPayCallBack {
    /**
     * code is BaseResp.errCode, passed on unchanged by WXPayEntryActivity.
     */
    void payCallBack(int code);
}
