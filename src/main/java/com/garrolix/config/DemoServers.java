/*
 * Base URL of the app server, read from a JVM system property with a local fallback; callers
 * append paths such as order/alipaySign straight onto it.
 */
package com.garrolix.config;

/**
 * 应用服务器地址
 */
public class DemoServers {

    /**
     * 系统属性 chatroom.api 给出服务器地址，以 / 结尾
     */
    private static final String API_PROPERTY = "chatroom.api";

    private static final String API_DEFAULT = "http://localhost:8980/";

    public static String chatRoomAPIServer() {
        return System.getProperty(API_PROPERTY, API_DEFAULT);
    }
}
