/* Stand-in for the NIM UI kit's LoginSyncDataStatusObserver (stubs/): whether the data after a login is in place; the cache build sets it, logout resets it. */
package com.netease.nim.uikit;

public class LoginSyncDataStatusObserver {

    private static final LoginSyncDataStatusObserver instance = new LoginSyncDataStatusObserver();

    private boolean syncCompleted;

    public static LoginSyncDataStatusObserver getInstance() {
        return instance;
    }

    public void onSyncCompleted() {
        syncCompleted = true;
    }

    public boolean isSyncCompleted() {
        return syncCompleted;
    }

    public void reset() {
        syncCompleted = false;
    }
}
