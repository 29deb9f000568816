/* Stand-in for the NIM UI kit's MsgViewHolderVideo (stubs/): a video message row built in code, a plain placeholder thumbnail above the video's file name. */
package com.netease.nim.uikit.session.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;

public class MsgViewHolderVideo extends MsgViewHolderThumbBase {

    private TextView fileNameView;

    /** Not used: the row is built in code. */
    @Override
    protected int getContentResId() {
        return 0;
    }

    /** No frame is taken from the video. */
    @Override
    protected String thumbFromSourceFile(String path) {
        return null;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        thumbnail = new ImageView(context);
        content.addView(thumbnail);
        fileNameView = new TextView(context);
        content.addView(fileNameView);
        return content;
    }

    @Override
    protected void bindContentView() {
        thumbnail.setImageResource(android.R.drawable.ic_media_play);
        fileNameView.setText(((VideoAttachment) message.getAttachment()).getDisplayName());
    }
}
