/*
 * Thin pass-through to DialogMaker's progress-dialog calls; each method returns or does whatever
 * DialogMaker does.
 */
package com.netease.im.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.netease.nim.uikit.common.ui.dialog.DialogMaker;

/**
 * 加载中对话框，同一时间只显示一个（与 DialogMaker 共用）
 */
public class DialogMakers {

    public static ProgressDialog showLoadingDialog(Context context, String message, boolean cancelable) {
        return DialogMaker.showProgressDialog(context, message, cancelable);
    }

    public static ProgressDialog showLoadingDialog(Context context, String message, boolean cancelable,
                                                   DialogInterface.OnCancelListener listener) {
        return DialogMaker.showProgressDialog(context, null, message, cancelable, listener);
    }

    /**
     * Closes the dialog through DialogMaker, whichever overload opened it.
     */
    public static void dismissProgressDialog() {
        DialogMaker.dismissProgressDialog();
    }
}
