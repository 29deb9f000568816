/* Stand-in for the NIM UI kit's PullToRefreshListView (stubs/): a ListView with one header row (so item positions start at 1) and a footer row; scrolling to the last row pulls up. */
package com.netease.nim.uikit.common.ui.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private static final String LOADING = "加载中...";

    private final TextView headerLabel;
    private final TextView footerLabel;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerLabel = addLabel(true);
        footerLabel = addLabel(false);
        refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean scrolled;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    scrolled = true;
                    return;
                }
                if (scrolled && view.getCount() > 2 && view.getLastVisiblePosition() == view.getCount() - 1) {
                    pullUpToRefresh();
                }
                scrolled = false;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }

    private TextView addLabel(boolean header) {
        FrameLayout frame = new FrameLayout(getContext());
        TextView label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        label.setText(LOADING);
        label.setVisibility(View.GONE);
        frame.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        if (header) {
            refreshableView.addHeaderView(frame, null, false);
        } else {
            refreshableView.addFooterView(frame, null, false);
        }
        return label;
    }

    @Override
    protected void onRefreshingChanged(boolean refreshing, boolean fromEnd) {
        headerLabel.setVisibility(refreshing && !fromEnd ? View.VISIBLE : View.GONE);
        footerLabel.setVisibility(refreshing && fromEnd ? View.VISIBLE : View.GONE);
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    /** Positions given to the listener count the header row, so the first item is at 1. */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }
}
