package com.netease.im.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 加载中对话框，同一时间只显示一个
 */
public class DialogMakers {

    private static ProgressDialog progressDialog;

    public static ProgressDialog showLoadingDialog(Context context, String message, boolean cancelable) {
        return showLoadingDialog(context, message, cancelable, null);
    }

    public static ProgressDialog showLoadingDialog(Context context, String message, boolean cancelable,
                                                   DialogInterface.OnCancelListener listener) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(listener);
        progressDialog.show();
        return progressDialog;
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
