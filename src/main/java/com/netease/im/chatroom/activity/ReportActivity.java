/*
 * Lets the user report a chat room: pick a category from a spinner, type a short reason and submit
 * it to the server. The room id comes from the intent, and without it the screen closes at once.
 * Submitting checks the text, shows a loading dialog and posts a JSON body. A response whose code
 * field matches closes the screen. Any failure keeps the screen open with a message so the user
 * can try again.
 */
package com.netease.im.chatroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.netease.im.NeteaseCache;
import com.netease.im.utils.DialogMakers;
import com.netease.nim.uikit.JsonUtils;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.garrolix.R;
import com.garrolix.base.http.HttpReuestUtil;
import com.garrolix.base.http.ResponseFuture;
import com.garrolix.base.msg.MsgUtil;
import com.garrolix.config.DemoServers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class ReportActivity extends Activity implements View.OnClickListener {
    private EditText report_edit;
    private String roomId;
    private Spinner spinner_type;
    private ArrayAdapter<String> adapter;
    /**
     * Category labels behind the spinner. They are added in onCreate before initView wraps this
     * list in the adapter.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Category sent to the server. It is replaced by the spinner position, counted from 0,
     * whenever a selection is reported.
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent mIntent = getIntent();
        if (mIntent == null) {
            MsgUtil.showMsgShort(this, "暂时无法举报!");
            finish();
        } else {
            roomId = mIntent.getStringExtra("room_id");
            // An empty or missing room id leaves nothing to report against, so the screen closes.
            if (TextUtils.isEmpty(roomId)) {
                MsgUtil.showMsgShort(this, "暂时无法举报!");
                finish();
            } else {
                setContentView(R.layout.report_layout);
                list.add("涉黄");
                list.add("诈骗");
                list.add("造谣");
                initView();
            }
        }
    }

    private void initView() {
        report_edit = (EditText) findViewById(R.id.report_edit);
        findViewById(R.id.cancel_two_tv).setOnClickListener(this);
        findViewById(R.id.confirm_tv).setOnClickListener(this);
        spinner_type = (Spinner) findViewById(R.id.spinner_type);
        adapter = new ArrayAdapter<String>(this, R.layout.spinner_top_layout, list);
        adapter.setDropDownViewResource(R.layout.spinner_item_layout);
        spinner_type.setAdapter(adapter);
        spinner_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                type = position;
                // Both callbacks force the spinner to be visible.
                parent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_two_tv:
                finish();
                break;
            case R.id.confirm_tv:
                // The reason must be non-empty and at most 30 characters, measured as Java string
                // length. If either check fails, a message is shown and nothing is sent.
                String editContent = report_edit.getText().toString();
                if (TextUtils.isEmpty(editContent)) {
                    MsgUtil.showMsgShort(this, "请输入要举报的内容!");
                    return;
                }
                if (editContent.length() > 30) {
                    MsgUtil.showMsgShort(this, "输入的内容不能超过30字");
                    return;
                }
                submitReport(editContent);
                break;

        }

    }

    /**
     * Sends userId, the reason, the room id as relationId, the category, a fixed remark and a
     * fixed reportObject of 2 as a JSON POST body.
     */
    private void submitReport(String content) {

        DialogMakers.showLoadingDialog(this, "提交中....", false);

        final String url = DemoServers.chatRoomAPIServer() + "gather/reportAdd";

        RequestParams params = new RequestParams(url);
        params.addParameter("userId", NeteaseCache.getUserId());
        params.addParameter("content", content);
        params.addParameter("relationId", roomId);
        params.addParameter("type", type);
        params.addParameter("remark", "举报");
        params.addParameter("reportObject", 2);
        params.setAsJsonContent(true);

        HttpReuestUtil.requestString(HttpMethod.POST, params,
                new ResponseFuture<String>(this) {
                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onSuccess(String res) {
                        // An empty body or a code other than the one compared below both count as
                        // failure. Only a match shows success and closes the screen.
                        if (StringUtil.isEmpty(res)) {
                            onDone("举报失败！");
                            return;
                        }
                        String code = JsonUtils.parseObjects(res).getString("code");
                        if (!"000000".equals(code)) {
                            onDone("举报失败！");
                            return;
                        }
                        onDone("举报成功!");
                        finish();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        onDone("举报失败!");
                    }
                });
    }

    /**
     * Shows the result message and closes the loading dialog; each response path calls it once.
     */
    private void onDone(String content) {
        MsgUtil.showMsgShort(this, content);
        DialogMakers.dismissProgressDialog();
    }
}
