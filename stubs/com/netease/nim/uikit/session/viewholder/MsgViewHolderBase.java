/* Stand-in for the NIM UI kit's MsgViewHolderBase (stubs/): a message row built in code, a name line (icon + name) above the content that the subclass makes and binds. */
package com.netease.nim.uikit.session.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class MsgViewHolderBase extends TViewHolder {

    /** The row's message, set on each refresh. */
    protected IMMessage message;

    protected LinearLayout nameContainer;
    protected TextView nameTextView;
    protected ImageView nameIconView;
    protected FrameLayout contentContainer;

    /** Makes the content view; called once per row. */
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup parent);

    /** Shows the current message in the content view. */
    protected abstract void bindContentView();

    /** Called when the content is clicked. */
    protected void onItemClick() {
    }

    /** Shows the sender's name; subclasses may show more. */
    public void setNameTextView() {
        nameTextView.setText(NimUserInfoCache.getInstance().getUserName(message.getFromAccount()));
    }

    @Override
    protected final int getResId() {
        return 0;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = ScreenUtil.dip2px(6);
        root.setPadding(pad, pad, pad, pad);

        nameContainer = new LinearLayout(context);
        nameContainer.setOrientation(LinearLayout.HORIZONTAL);
        nameIconView = new ImageView(context);
        nameIconView.setVisibility(View.GONE);
        nameContainer.addView(nameIconView);
        nameTextView = new TextView(context);
        nameContainer.addView(nameTextView);
        root.addView(nameContainer);

        contentContainer = new FrameLayout(context);
        contentContainer.addView(createContentView(inflater, contentContainer));
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        root.addView(contentContainer);
        return root;
    }

    @Override
    protected void inflate() {
    }

    @Override
    protected void refresh(Object item) {
        message = (IMMessage) item;
        setNameTextView();
        bindContentView();
    }
}
