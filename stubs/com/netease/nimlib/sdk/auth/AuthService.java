/** Stand-in for the NIM IM SDK's AuthService (stubs/): signs this client in and out of ImServer. */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.ImFuture;
import com.netease.nimlib.sdk.ImServer;

public class AuthService {
    /** A non-empty account and token sign in (an unknown account becomes a user), else onFailed(302). */
    public AbortableFuture<LoginInfo> login(final LoginInfo info) {
        return new ImFuture<>(new ImFuture.Request<LoginInfo>() {
            @Override
            public LoginInfo run() {
                ImServer.get().login(info);
                return info;
            }
        });
    }

    /** Leaves every room this client is in and forgets the signed-in account. */
    public void logout() {
        ImServer.get().logout();
    }
}
