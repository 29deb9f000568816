/** Stand-in for the NIM IM SDK's FriendService (stubs/): the signed-in account's friends on ImServer. */
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.ImServer;

import java.util.List;

public class FriendService {
    /** Empty when signed out. */
    public List<String> getFriendAccounts() {
        return ImServer.get().friendAccounts();
    }
}
