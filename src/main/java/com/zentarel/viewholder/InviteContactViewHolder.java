/*
 * Renders one contact row in an invite list, styled by whether the account's isGuduo flag is set.
 * refresh stores the account on the invite label as its tag, and a click listener shared by the
 * holder reads it back and passes it, with the value 1, to a static callback. That callback must
 * be set through setmCallBacke before any click reaches it.
 */
package com.zentarel.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zentarel.module.GuduoAccountInfo;
import com.netease.im.chatroom.widget.ChatRoomImageView;
import com.netease.nim.uikit.common.adapter.OnclikCallBacke;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.garrolix.R;

public class InviteContactViewHolder extends TViewHolder{
	
	private ChatRoomImageView userHeadImage;
	private TextView user_name;
	private TextView phone_number;
	private TextView invite_tv;
	/**
	 * Static, so one setting serves every row; the last call to setmCallBacke wins.
	 */
	protected static OnclikCallBacke mCallBacke;
	
	 public static void setmCallBacke(OnclikCallBacke mCallBacke) {
			InviteContactViewHolder.mCallBacke = mCallBacke;
		}

	private View.OnClickListener mOnClickListener= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			GuduoAccountInfo account=(GuduoAccountInfo) v.getTag();
			// Views without an account tag are ignored rather than reported.
			if (account!=null) {
				mCallBacke.onclikIndexCallBack(account, 1);
			}
		}
	};

	@Override
	protected int getResId() {
		return R.layout.contact_item;
	}

	@Override
	protected void inflate() {
		userHeadImage=findView(R.id.user_head);
		user_name=findView(R.id.user_name);
		phone_number=findView(R.id.phone_number);
		invite_tv=findView(R.id.invite_tv);
		
	}

	@Override
	protected void refresh(Object item) {
		GuduoAccountInfo inviteAccount=(GuduoAccountInfo) item;
		user_name.setText(inviteAccount.getName());
		
		// Both branches set every styled property, so a reused row keeps nothing from its previous
		// item.
		user_name.setTextColor(Color.BLACK);
		// Flagged accounts show the avatar with a red label and a blank number. Others hide the
		// avatar with INVISIBLE, which keeps its space, and show the phone number.
		if(inviteAccount.isGuduo()){
			userHeadImage.setVisibility(View.VISIBLE);
			userHeadImage.loadAvatarByUrl(null);
			invite_tv.setText("大爆料邀请");
			invite_tv.setTextColor(context.getResources().getColor(R.color.color_red_ccfa3c55));
			invite_tv.setBackgroundResource(R.drawable.rect_gray_red);
			phone_number.setText("");
		}else{
		   userHeadImage.setVisibility(View.INVISIBLE);
		   invite_tv.setText("短信邀请");
		   invite_tv.setTextColor(context.getResources().getColor(R.color.color_gree));
		   invite_tv.setBackgroundResource(R.drawable.rect_gray);
		   phone_number.setText(inviteAccount.getNumber());
		}
		
		invite_tv.setTag(inviteAccount);
		invite_tv.setOnClickListener(mOnClickListener);
	}

}
