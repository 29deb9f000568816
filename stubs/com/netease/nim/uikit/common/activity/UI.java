/* Stand-in for the NIM UI kit's UI activity base (stubs/): a support FragmentActivity with view lookup and a main-thread handler. */
package com.netease.nim.uikit.common.activity;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public abstract class UI extends FragmentActivity {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }

    protected final Handler getHandler() {
        return handler;
    }
}
