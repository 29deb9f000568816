/* Stand-in for the NIM UI kit's PullToRefreshBase (stubs/): a vertical wrapper around a refreshable view that tells its listener about pull-down and pull-up. */
package com.netease.nim.uikit.common.ui.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T refreshableView;

    private OnRefreshListener2<T> refreshListener;

    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    /** Shows or hides the loading label; fromEnd tells a pull-up from a pull-down. */
    protected abstract void onRefreshingChanged(boolean refreshing, boolean fromEnd);

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.refreshListener = listener;
    }

    /** The pull-down gesture: starts a refresh from the top unless one is running. */
    public void pullDownToRefresh() {
        startRefresh(false);
    }

    /** The pull-up gesture: starts a refresh from the end unless one is running. */
    public void pullUpToRefresh() {
        startRefresh(true);
    }

    /** Ends the running refresh; the next pull starts a new one. */
    public void onRefreshComplete() {
        refreshing = false;
        onRefreshingChanged(false, false);
    }

    /**
     * Unlike the real view, no drag gesture is tracked here; only these calls start a refresh.
     */
    private void startRefresh(boolean fromEnd) {
        if (refreshing || refreshListener == null) {
            return;
        }
        refreshing = true;
        onRefreshingChanged(true, fromEnd);
        if (fromEnd) {
            refreshListener.onPullUpToRefresh(this);
        } else {
            refreshListener.onPullDownToRefresh(this);
        }
    }
}
