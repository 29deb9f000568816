/*
 * Shows the pay_custom_dialog layout with two buttons and turns a tap into a numeric tag for the
 * caller's callback.
 */
package com.garrolix.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.garrolix.R;

/**
 * 选择支付方式的对话框：支付宝回调 tag 1，微信回调 tag 2，点选后关闭
 */
public class PayCustomDialog extends Dialog implements View.OnClickListener {

    public interface DialogOnclikCallBack {
        void onclikCallBack(int tag);
    }

    private DialogOnclikCallBack callBack;

    public PayCustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setCallBack(DialogOnclikCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_custom_dialog);
        findViewById(R.id.pay_alipay).setOnClickListener(this);
        findViewById(R.id.pay_wechat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs, so the callback can open another
        // screen. When no callback is set, a tap just closes the dialog.
        dismiss();
        if (callBack != null) {
            // Any clicked view other than pay_alipay yields 2; only the two buttons carry this
            // listener.
            callBack.onclikCallBack(v.getId() == R.id.pay_alipay ? 1 : 2);
        }
    }
}
