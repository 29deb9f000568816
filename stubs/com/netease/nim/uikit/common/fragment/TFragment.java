/* Stand-in for the NIM UI kit's TFragment (stubs/): a support Fragment with view lookup and main-thread posting. */
package com.netease.nim.uikit.common.fragment;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class TFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean destroyed;

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) getView().findViewById(resId);
    }

    /** Runs the task on the main thread after the delay, unless the fragment is gone by then. */
    protected final void postDelayed(final Runnable runnable, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && !destroyed) {
                    runnable.run();
                }
            }
        }, delay);
    }
}
