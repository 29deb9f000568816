/* Stand-in for the NIM UI kit's TViewHolder (stubs/): one list row; inflates getResId(), then inflate(), then refresh(item) per bind. */
package com.netease.nim.uikit.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class TViewHolder {

    /** The adapter's context (the Activity that built the adapter). */
    protected Context context;

    protected TAdapter adapter;

    /** The row's root view. */
    protected View view;

    /** The row's position in the adapter, set before each refresh. */
    protected int position;

    protected abstract int getResId();

    /** Called once after the row view exists; look up child views here. */
    protected abstract void inflate();

    /** Called on every bind with the row's item. */
    protected abstract void refresh(Object item);

    /** Builds the row's root view; by default inflates getResId(). */
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(getResId(), parent, false);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) view.findViewById(resId);
    }

    View getView(LayoutInflater inflater, ViewGroup parent) {
        view = createView(inflater, parent);
        inflate();
        return view;
    }
}
