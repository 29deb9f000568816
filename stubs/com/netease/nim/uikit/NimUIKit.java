/* Stand-in for the NIM UI kit's NimUIKit (stubs/): holds the application context and clears the kit's caches. */
package com.netease.nim.uikit;

import android.content.Context;

import com.netease.nim.uikit.cache.DataCacheManager;

public class NimUIKit {

    private static Context context;

    /** Called by the Application at start (init and setContext do the same). */
    public static void init(Context appContext) {
        setContext(appContext);
    }

    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void clearCache() {
        DataCacheManager.clearDataCache();
    }
}
