package com.netease.im.common.http;

/**
 * HTTP 客户端入口。请求都走 xUtils（x.http()），xUtils 已由 Application 初始化（x.Ext.init），
 * 所以 init 没有别的要准备。
 */
public class NimHttpClient {

    private static NimHttpClient instance;

    /**
     * Synchronized so two threads calling first cannot each create an instance.
     */
    public static synchronized NimHttpClient getInstance() {
        if (instance == null) {
            instance = new NimHttpClient();
        }
        return instance;
    }

    public void init() {
    }
}
