/** Stand-in for the NIM IM SDK's StatusCode (stubs/): a chat room connection's state. */
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, LOGINED
}
