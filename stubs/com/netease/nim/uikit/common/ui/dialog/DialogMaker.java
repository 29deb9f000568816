/* Stand-in for the NIM UI kit's DialogMaker (stubs/): one shared ProgressDialog at a time. */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogMaker {

    private static ProgressDialog progressDialog;
    private static Context dialogContext;

    public static ProgressDialog showProgressDialog(Context context, String message) {
        return showProgressDialog(context, null, message, true, null);
    }

    public static ProgressDialog showProgressDialog(Context context, String message, boolean cancelable) {
        return showProgressDialog(context, null, message, cancelable, null);
    }

    /** Replaces a dialog shown for another context; updates the one shown for the same context. */
    public static ProgressDialog showProgressDialog(Context context, String title, String message, boolean cancelable,
                                                    DialogInterface.OnCancelListener listener) {
        if (progressDialog != null && dialogContext != context) {
            dismissProgressDialog();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            dialogContext = context;
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(listener);
        progressDialog.show();
        return progressDialog;
    }

    public static void dismissProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // the window's activity is already gone
        }
        progressDialog = null;
        dialogContext = null;
    }
}
