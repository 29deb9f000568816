/*
 * Binds one PlateInfo item into a list row: getResId supplies the row layout, inflate looks up its
 * single TextView once, and refresh writes the item's label name into it.
 */
package com.netease.im.chatroom.viewholder;

import android.widget.TextView;

import com.netease.im.chatroom.module.PlateInfo;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.garrolix.R;

public class PlateViewHolder extends TViewHolder{
    private TextView textView;
    @Override
    protected int getResId() {
        return R.layout.plate_item_layout;
    }

    @Override
    protected void inflate() {
           textView = findView(R.id.plate_item_id);
    }

    @Override
    protected void refresh(Object item) {
        PlateInfo info = (PlateInfo) item;
        textView.setText(info.getLableName());
    }
}
