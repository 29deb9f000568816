/** Stand-in for the NIM IM SDK's ResponseCode (stubs/): the failure codes the in-memory server gives. */
package com.netease.nimlib.sdk;

public class ResponseCode {
    /** Sign-in with an empty account or token. */
    public static final int RES_EUIDPASS = 302;
    /** Unknown room or user. */
    public static final int RES_ENONEXIST = 404;
    /** Request that needs a signed-in client made while signed out (chosen for this stand-in). */
    public static final int RES_EXCEPTION = 1000;
    /** Sending into a room the sender is not in (chosen for this stand-in). */
    public static final int RES_CHATROOM_STATUS_EXCEPTION = 13002;
    public static final int RES_CHATROOM_BLACKLIST = 13003;
    public static final int RES_CHATROOM_MUTED = 13004;
}
