/* Stand-in for the NIM UI kit's Container (stubs/): the screen, session and proxy that the message panels and actions work for. */
package com.netease.nim.uikit.session.module;

import android.app.Activity;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class Container {

    public final Activity activity;

    /** The session id: the room id for a chat room. */
    public final String account;

    public final SessionTypeEnum sessionType;

    public final ModuleProxy proxy;

    public Container(Activity activity, String account, SessionTypeEnum sessionType, ModuleProxy proxy) {
        this.activity = activity;
        this.account = account;
        this.sessionType = sessionType;
        this.proxy = proxy;
    }
}
