/** Stand-in for the NIM IM SDK's UserService (stubs/): profiles this client holds, and fetching more from ImServer. */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.ImFuture;
import com.netease.nimlib.sdk.ImServer;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Collections;
import java.util.List;

public class UserService {
    /** The held profile, or null when this client has not got it yet. */
    public NimUserInfo getUserInfo(String account) {
        List<NimUserInfo> list = ImServer.get().heldUsers(Collections.singletonList(account));
        return list.isEmpty() ? null : list.get(0);
    }

    /** Held profiles of these accounts; accounts not held are left out. */
    public List<NimUserInfo> getUserInfoList(List<String> accounts) {
        return ImServer.get().heldUsers(accounts);
    }

    public List<NimUserInfo> getAllUserInfo() {
        return ImServer.get().heldUsers(null);
    }

    /** Gets the profiles of the known accounts among these from the server; they are held afterwards. */
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(final List<String> accounts) {
        return new ImFuture<>(new ImFuture.Request<List<NimUserInfo>>() {
            @Override
            public List<NimUserInfo> run() {
                return ImServer.get().fetchUsers(accounts);
            }
        });
    }
}
