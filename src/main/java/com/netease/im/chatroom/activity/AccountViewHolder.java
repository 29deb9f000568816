/*
 * Shows one account per list row: inflate finds the name view, and refresh casts each item to
 * AccountInfo and writes its login name there.
 */
package com.netease.im.chatroom.activity;

import android.widget.TextView;

import com.netease.im.chatroom.module.AccountInfo;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.garrolix.R;

public class AccountViewHolder extends TViewHolder{
	private TextView accountName;
	@Override
	protected int getResId() {
		return R.layout.list_account_item;
	}

	@Override
	protected void inflate() {
		accountName=findView(R.id.account_name_id);

	}

	@Override
	protected void refresh(Object item) {
		AccountInfo info=(AccountInfo) item;
		accountName.setText(info.getLoginname());

	}

}
