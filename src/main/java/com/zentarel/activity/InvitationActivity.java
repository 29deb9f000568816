/*
 * Lets the user send a room invitation with a remark to one account. onCreate reads account, name
 * and room_id from the launching intent and closes with a failure toast when account or room_id is
 * empty, so later steps can rely on both being set. Tapping submit posts the trimmed remark, room
 * id, current user id and target account as JSON to the chat room server, with a loading dialog
 * shown until the reply or error arrives. A second routine builds the invitation as a custom
 * one-to-one notification sent through the IM message service.
 */
package com.zentarel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.netease.im.NeteaseCache;
import com.netease.im.utils.DialogMakers;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.garrolix.R;
import com.garrolix.base.http.HttpReuestUtil;
import com.garrolix.base.http.ResponseFuture;
import com.garrolix.config.DemoServers;
import com.garrolix.config.preference.Preferences;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 邀请好友入会页面
 */

public class InvitationActivity  extends Activity{

    private TextView cancel_text;
    private TextView submit_text;
    private EditText edit_text_id;
    /**
     * Target IM account from the "account" extra; non-empty whenever onCreate gets past its
     * checks.
     */
    private String account;
    /**
     * Display name from the intent; not checked, so it may be null, and it is read only by the
     * custom notification payload.
     */
    private String name;
    /**
     * Room to invite into, from the "room_id" extra; also required to be non-empty.
     */
    private String roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing intent or missing extras end the screen before setContentView, so initView
        // never runs and the view fields stay null in that case.
        if(getIntent() == null){
            Toast.makeText(this,"发送邀请失败",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }else {
            account = getIntent().getStringExtra("account");
            name = getIntent().getStringExtra("name");
            roomId = getIntent().getStringExtra("room_id");

            if(TextUtils.isEmpty(account)||TextUtils.isEmpty(roomId)){
                Toast.makeText(this,"发送邀请失败",Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        setContentView(R.layout.invitation_layout);
        initView();
    }

    private void initView() {
        edit_text_id = (EditText)findViewById(R.id.edit_text_id);
        // Focus starts in the remark box so typing goes there at once.
        edit_text_id.requestFocus();
        submit_text = (TextView)findViewById(R.id.submit_text);
        submit_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No check blocks an empty remark; an empty string is sent as-is.
                String remark = edit_text_id.getText().toString().trim();
                sendInvitation(remark);
            }


        });
        findViewById(R.id.cancel_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the screen without any request.
                InvitationActivity.this.finish();
            }
        });
    }

    /**
     * 发送邀请通知给用户
     * */
    private void sendInvitation(String remark){
        // The loading dialog opened here is dismissed in both onSuccess and onError below.
        DialogMakers.showLoadingDialog(this, "加载中...", false);
        RequestParams params = new RequestParams(DemoServers.chatRoomAPIServer() + "gather/invitationGuest");
        params.addParameter("roomId",roomId);
        params.addParameter("userId", NeteaseCache.getUserId());
        params.addParameter("yunId",account);
        params.addParameter("remark",remark);
        // Parameters go out as a JSON body rather than as form fields.
        params.setAsJsonContent(true);
        HttpReuestUtil.requestString(HttpMethod.POST, params, new ResponseFuture<String>(this){
            @Override
            public void onSuccess(String res) {
                DialogMakers.dismissProgressDialog();
                // The reply is parsed as a JSON object and only a code of "000000" counts as
                // success; any other code, e.g. "000001", shows the failure toast and keeps the
                // screen open with the remark still typed.
                String code = JSONObject.parseObject(res).get("code").toString();
                if(!"000000".equals(code)){
                    Toast.makeText(InvitationActivity.this, R.string.send_custom_notification_failed, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(InvitationActivity.this, R.string.send_custom_notification_success, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The base ResponseFuture error handling runs first, then the failure toast and
                // dialog dismissal.
                super.onError(ex, isOnCallback);
                Toast.makeText(InvitationActivity.this, R.string.send_custom_notification_failed, Toast.LENGTH_SHORT).show();
                DialogMakers.dismissProgressDialog();
            }
        });
    }

    /**
     * 发送自定义通知邀请用户
     * */
    private void setCustomNotification(String remark) {
        // The payload is one JSON string with type, cmdID, the remark as body and the name; the
        // same string is used as both push text and content.
        JSONObject obj = new JSONObject();
        final String sendEventType = "6001";
        obj.put("type", sendEventType);
        obj.put("cmdID", "0006");
        obj.put("body", remark);
        obj.put("name", name);
        final String jsonContent = obj.toJSONString();
        CustomNotification notification = new CustomNotification();
        // Sender is the stored user account and the session id is the invited account, making this
        // a one-to-one notification.
        notification.setFromAccount(Preferences.getUserAccount());
        notification.setSessionId(account);
        // With this flag the notification is delivered only while the target account is online.
        notification.setSendToOnlineUserOnly(true);
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setApnsText(jsonContent);
        notification.setContent(jsonContent);

        DialogMakers.showLoadingDialog(this, "发送中...", false);
        NIMClient.getService(MsgService.class).
                sendCustomNotification(notification).
                setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {

                        Toast.makeText(InvitationActivity.this, R.string.send_custom_notification_success, Toast.LENGTH_SHORT).show();
                        DialogMakers.dismissProgressDialog();
                        // As with the HTTP path, only success closes the screen; failure codes and
                        // exceptions just toast and dismiss the dialog.
                        finish();
                        }

                @Override
                public void onFailed(int code) {
                        Toast.makeText(InvitationActivity.this, R.string.send_custom_notification_failed, Toast.LENGTH_SHORT).show();
                        DialogMakers.dismissProgressDialog();
                        }

                @Override
                public void onException(Throwable exception) {
                        Toast.makeText(InvitationActivity.this, R.string.send_custom_notification_failed, Toast.LENGTH_SHORT).show();
                        DialogMakers.dismissProgressDialog();
                        }
                });
    }
}
