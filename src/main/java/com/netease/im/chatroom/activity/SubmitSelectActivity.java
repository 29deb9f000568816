/*
 * Collects two text fields and returns them as string extras. Both must be non-empty after
 * trimming, or a submit_select_empty toast shows and the screen stays open. The values are not
 * parsed here, so the receiver converts money and eavesdrop_num itself. Back closes without
 * setResult, so the caller sees RESULT_CANCELED.
 */
package com.netease.im.chatroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrolix.R;
import com.garrolix.base.msg.MsgUtil;

/**
 * 提交回答前的设置：收听价格（money，0 为免费）和允许收听的次数（eavesdrop_num），
 * 以结果码 200 交回给回答页面。
 */
public class SubmitSelectActivity extends Activity implements View.OnClickListener {

    private EditText moneyEdit;
    private EditText eavesdropNumEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_select_layout);
        ((TextView) findViewById(R.id.title)).setText(R.string.submit_select_title);
        findViewById(R.id.back_linear).setOnClickListener(this);
        findViewById(R.id.submit_select_ok).setOnClickListener(this);
        moneyEdit = (EditText) findViewById(R.id.submit_money_edit);
        eavesdropNumEdit = (EditText) findViewById(R.id.submit_eavesdrop_num_edit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_linear:
                finish();
                break;
            case R.id.submit_select_ok:
                String money = moneyEdit.getText().toString().trim();
                String eavesdropNum = eavesdropNumEdit.getText().toString().trim();
                // Example: money "5" with an empty count shows the toast, while money " 0 " trims
                // to "0" and is accepted.
                if (TextUtils.isEmpty(money) || TextUtils.isEmpty(eavesdropNum)) {
                    MsgUtil.showMsgShort(this, getString(R.string.submit_select_empty));
                    return;
                }
                Intent data = new Intent();
                data.putExtra("money", money);
                data.putExtra("eavesdrop_num", eavesdropNum);
                // 200 is a custom result code, not RESULT_OK, so the caller must check for 200.
                setResult(200, data);
                finish();
                break;
        }
    }
}
