/* Stand-in for the NIM UI kit's TAdapter (stubs/): a BaseAdapter over the caller's own list that makes one TViewHolder per row by class from the delegate. */
package com.netease.nim.uikit.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class TAdapter<T> extends BaseAdapter {

    protected final Context context;

    protected final List<T> items;

    protected final TAdapterDelegate delegate;

    private final LayoutInflater inflater;

    /** Holder classes in the order they were first asked for; the index is the view type. */
    private final List<Class<?>> viewTypes = new ArrayList<>();

    public TAdapter(Context context, List<T> items, TAdapterDelegate delegate) {
        this.context = context;
        this.items = items;
        this.delegate = delegate;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return delegate.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> clazz = delegate.viewHolderAtPosition(position);
        int type = viewTypes.indexOf(clazz);
        if (type < 0) {
            viewTypes.add(clazz);
            type = viewTypes.size() - 1;
        }
        return type;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return delegate.enabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Class<? extends TViewHolder> clazz = delegate.viewHolderAtPosition(position);
        // a row may have put its own tag on the root view; then it gets a new holder
        Object tag = convertView == null ? null : convertView.getTag();
        TViewHolder holder = tag instanceof TViewHolder ? (TViewHolder) tag : null;
        if (holder == null || holder.getClass() != clazz) {
            holder = newHolder(clazz);
            holder.context = context;
            holder.adapter = this;
            convertView = holder.getView(inflater, parent);
            convertView.setTag(holder);
        }
        holder.position = position;
        holder.refresh(getItem(position));
        return convertView;
    }

    private static TViewHolder newHolder(Class<? extends TViewHolder> clazz) {
        try {
            java.lang.reflect.Constructor<? extends TViewHolder> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create view holder " + clazz.getName(), e);
        }
    }
}
