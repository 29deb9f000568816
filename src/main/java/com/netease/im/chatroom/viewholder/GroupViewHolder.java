/*
 * Shows one group per list row: the base holder inflates the layout that getResId returns, inflate
 * caches the name view, and refresh fills it from each GroupInfo item.
 */
package com.netease.im.chatroom.viewholder;

import android.widget.TextView;

import com.netease.im.chatroom.module.GroupInfo;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.garrolix.R;

public class GroupViewHolder extends TViewHolder {
    private TextView groupName;
    @Override
    protected int getResId() {
        return R.layout.list_array_item;
    }

    @Override
    protected void inflate() {
        groupName = findView(R.id.group_name_id);
    }

    @Override
    protected void refresh(Object item) {
        GroupInfo groupInfo = (GroupInfo) item;
        groupName.setText(groupInfo.getGroupName());
    }
}
