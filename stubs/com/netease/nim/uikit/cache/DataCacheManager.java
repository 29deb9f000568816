/* Stand-in for the NIM UI kit's DataCacheManager (stubs/): builds and clears the user-info cache. */
package com.netease.nim.uikit.cache;

import android.os.Handler;
import android.os.Looper;

import com.netease.nim.uikit.LoginSyncDataStatusObserver;

public class DataCacheManager {

    /** Builds the cache on the main looper after the caller returns. */
    public static void buildDataCacheAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NimUserInfoCache.getInstance().buildCache();
                LoginSyncDataStatusObserver.getInstance().onSyncCompleted();
            }
        });
    }

    public static void clearDataCache() {
        NimUserInfoCache.getInstance().clear();
    }
}
