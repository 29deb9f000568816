/*
 * A TAdapter subclass that adds nothing of its own, passing the context, item list and row
 * delegate straight to the TAdapter constructor.
 */
package com.netease.im.chatroom.adapter;

import android.content.Context;

import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;

import java.util.List;

public class QuestionsAdapter extends TAdapter {
    public QuestionsAdapter(Context context, List<?> items, TAdapterDelegate delegate) {
        super(context, items, delegate);
    }
}
