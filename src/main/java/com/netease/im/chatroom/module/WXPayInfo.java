/*
 * Holds the signed parameters a client needs to start a payment: the app and partner ids, the
 * prepay id, the package value, the nonce, the timestamp and the signature, all as strings. It is
 * Serializable so the whole set can be passed on in one piece.
 */
package com.netease.im.chatroom.module;

import java.io.Serializable;

/**
 * 微信支付签名（order/wxSign 的 object；其中的 package 已被改名为 packages）
 */
public class WXPayInfo implements Serializable {

    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * package is a reserved word in Java, so no field can take that name. fastjson binds JSON keys
     * to setters by name, so this field is filled only from a key named packages.
     */
    private String packages;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
