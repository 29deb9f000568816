/* Stand-in for the NIM UI kit's MsgViewHolderText (stubs/): a row showing a text message's content. */
package com.netease.nim.uikit.session.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MsgViewHolderText extends MsgViewHolderBase {

    protected TextView bodyTextView;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        bodyTextView = new TextView(context);
        return bodyTextView;
    }

    @Override
    protected void bindContentView() {
        bodyTextView.setText(message.getContent());
    }
}
