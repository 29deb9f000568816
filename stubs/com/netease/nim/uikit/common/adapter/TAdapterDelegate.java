/* Stand-in for the NIM UI kit's TAdapterDelegate (stubs/): tells a TAdapter which holder class each row uses. */
package com.netease.nim.uikit.common.adapter;

public interface TAdapterDelegate {

    int getViewTypeCount();

    Class<? extends TViewHolder> viewHolderAtPosition(int position);

    boolean enabled(int position);
}
