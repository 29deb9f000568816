/*
 * Static helpers that fill a chat-room message's name row. The sender's nick comes from the
 * message extension, or else from the user info cache. A gender icon is chosen from the remote
 * extension's "sex" value, and the text gets a fixed grey colour. A private helper maps the
 * extension's "type" value to an admin or creator badge.
 */
package com.netease.im.chatroom.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.garrolix.R;

import java.util.Map;

public class ChatRoomViewHolderHelper {

    private static final String TAG = ChatRoomViewHolderHelper.class.getSimpleName();

    public static void setNameTextView(ChatRoomMessage message, TextView nameTextView, ImageView nameIconView, Context context) {
        // Notification messages leave the name view untouched, so whatever it showed before stays.
        if (message.getMsgType() == MsgTypeEnum.notification) {
            return;
        }

        if (message.getChatRoomMessageExtension() != null) {
            nameTextView.setText(message.getChatRoomMessageExtension().getSenderNick());
        } else {
            nameTextView.setText(NimUserInfoCache.getInstance().getUserName(message.getFromAccount()));
        }

        // Defaults to 1. Any failure reading the value is swallowed and leaves the default: no
        // extension map, no "sex" key (unboxing null), or a non-Integer value. Only an explicit 2
        // selects the female icon.
        int sex = 1;
        try {
            sex = (int) message.getRemoteExtension().get("sex");
        } catch (Exception e) {
        }
        if (sex == 2) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.sex_femail);
            // setCompoundDrawables uses the drawable's own bounds, so an 11 dp square is set
            // first. Passing null for the other sides also clears an icon left from a previous
            // message.
            drawable.setBounds(0, 0, ScreenUtil.dip2px(11), ScreenUtil.dip2px(11));
            nameTextView.setCompoundDrawables(null, null, drawable, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.sex_mail);
            drawable.setBounds(0, 0, ScreenUtil.dip2px(11), ScreenUtil.dip2px(11));
            nameTextView.setCompoundDrawables(drawable, null, null, null);
        }
        nameTextView.setTextColor(context.getResources().getColor(R.color.color_black_ff999999));

        nameTextView.setVisibility(View.VISIBLE);
    }

    private static void setNameIconView(ChatRoomMessage message, ImageView nameIconView) {

        Map<String, Object> ext = message.getRemoteExtension();
        if (ext == null || !ext.containsKey("type")) {
            nameIconView.setVisibility(View.GONE);
            return;
        }

        MemberType type = MemberType.typeOfValue((Integer) ext.get("type"));
        if (type == MemberType.ADMIN) {
            nameIconView.setImageResource(R.drawable.admin_icon);
            nameIconView.setVisibility(View.VISIBLE);
        } else if (type == MemberType.CREATOR) {
            nameIconView.setImageResource(R.drawable.master_icon);
            nameIconView.setVisibility(View.VISIBLE);
        } else {
            nameIconView.setVisibility(View.GONE);
        }
    }
}
