/* Stand-in for the NIM UI kit's MsgViewHolderVideo (stubs/): a video message row, the picture row's placeholder thumbnail beside the video's file name. */
package com.netease.nim.uikit.session.viewholder;

import android.widget.TextView;

import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;

public class MsgViewHolderVideo extends MsgViewHolderThumbBase {

    /** The platform's icon-and-text row: its ImageView is the thumbnail, text1 the file name. */
    @Override
    protected int getContentResId() {
        return android.R.layout.activity_list_item;
    }

    /** No frame is taken from the video, so the placeholder shows. */
    @Override
    protected String thumbFromSourceFile(String path) {
        return null;
    }

    @Override
    protected void bindContentView() {
        super.bindContentView();
        ((TextView) contentContainer.findViewById(android.R.id.text1))
                .setText(((VideoAttachment) message.getAttachment()).getDisplayName());
    }
}
