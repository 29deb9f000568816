/*
 * RelativeLayout that, while its flag is set, takes touch events from its children and consumes
 * them itself; while clear, it passes touches through to children untouched.
 */
package com.netease.nim.uikit.session.module.input;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 事件拦截
 */
public class InterruptLayout extends RelativeLayout {

    private boolean isInterrupt = false;

    public InterruptLayout(Context context) {
        super(context);
    }

    public InterruptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterruptLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public InterruptLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning true diverts the gesture to this layout's onTouchEvent instead of its children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isInterrupt;
    }

    /**
     * 设置是否拦截
     */
    public void setInterrupt(boolean isInterrupt) {
        this.isInterrupt = isInterrupt;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed only while intercepting; returning false lets them go back up to
        // the parent.
        return isInterrupt;
    }

}
