/** Stand-in for the NIM IM SDK's MsgService (stubs/): custom notifications through ImServer. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.ImFuture;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

public class MsgService {
    /** Fails 1000 when signed out, 404 for an unknown receiver; an online-only one to an offline account is dropped. */
    public InvocationFuture<Void> sendCustomNotification(final CustomNotification notification) {
        return new ImFuture<>(new ImFuture.Request<Void>() {
            @Override
            public Void run() {
                ImServer.get().sendNotification(notification);
                return null;
            }
        });
    }
}
