/*
 * Builds one list of invitees from two sources and lets the user invite them to a room. onCreate
 * requires a non-empty room_id extra, then initDate reads the phone's contacts into a map keyed by
 * number and loads the IM friend accounts and their profiles, fetching from the server when the
 * local profiles are incomplete. initContacts adds every friend as an in-app row and drops any
 * phone contact whose number matches a friend's mobile; the remaining phone contacts are appended
 * as SMS rows. Row taps arrive through a static callback on the view holder: in-app rows open
 * InvitationActivity with the room id, other rows open the SMS app with a fixed message.
 */
package com.zentarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentarel.GetPhoneNumberFromMobile;
import com.zentarel.module.GuduoAccountInfo;
import com.zentarel.module.PhoneInfo;
import com.zentarel.viewholder.InviteContactViewHolder;
import com.netease.nim.uikit.JsonUtils;
import com.netease.nim.uikit.common.adapter.OnclikCallBacke;
import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.garrolix.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 邀请好友页面
 */
public class InviteFriendActivity extends Activity implements View.OnClickListener{

    private ListView contactsListView;
    private TAdapter contactAdapter;
    /**
     * Rows shown in the list, friends first and then leftover phone contacts; filled by
     * initContacts and iterateContacts and handed to the adapter.
     */
    private List<GuduoAccountInfo> phoneInfos;
    /**
     * 通讯录所有联系人资料
     * */
    private List<NimUserInfo> userInfoList;

    private TextView no_contacts;

    /**
     * Room id from the launching intent, passed on to InvitationActivity for each in-app invite.
     */
    private String roomId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Finishes before setContentView when the room id is absent, so initView and initDate only
        // run with a room to invite into.
        if(intent == null){
            Toast.makeText(this,"邀请失败",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }else {
            roomId = intent.getStringExtra("room_id");
            if(TextUtils.isEmpty(roomId)){
                Toast.makeText(this,"邀请失败",Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        setContentView(R.layout.invite_friend_layout);
        initView();
        initDate();
    }

    private void initView() {
        findViewById(R.id.back_linear).setOnClickListener(this);
        contactsListView = (ListView)findViewById(R.id.invite_list_id);
        no_contacts = (TextView)findViewById(R.id.no_friend);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_linear:
                finish();
                break;
        }
    }


    private void initDate(){
        phoneInfos = new ArrayList<>();
        // Phone contacts keyed by number; initContacts removes matched entries from this map, so
        // after the list is built it holds only non-friend contacts.
        final Map<String, PhoneInfo> map = GetPhoneNumberFromMobile.getPhoneNumberFromMobile(this);
        List<String> accounts = NIMClient.getService(FriendService.class).getFriendAccounts();
        // The local lookup may return fewer profiles than there are accounts when some are not
        // cached.
        userInfoList = NIMClient.getService(UserService.class).getUserInfoList(accounts);
        // 查询userInfoList，与accounts不一致，则获取用户资料
        if (accounts.size() != userInfoList.size()) {
            // Example: 5 friend accounts with 3 cached profiles triggers a fetch; a reply with 5
            // entries replaces the list, while a reply with 2 is ignored and the cached 3 are
            // kept.
            NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
                @Override
                public void onSuccess(List<NimUserInfo> nimUserInfos) {
                    if (nimUserInfos != null && nimUserInfos.size() >= userInfoList.size()) {
                        userInfoList = nimUserInfos;
                    }
                    // Success, failure and exception all build the list from whatever profiles are
                    // held, so the screen is filled either way.
                    initContacts(map);
                }

                @Override
                public void onFailed(int code) {
                    initContacts(map);
                }

                @Override
                public void onException(Throwable throwable) {
                    initContacts(map);
                }
            });
        } else {
            initContacts(map);
        }
    }

    private void initContacts(final Map<String, PhoneInfo> map){
        // The profile mobile is compared with the map key as an exact string; a phone contact is
        // dropped only when both are written identically.
        for(NimUserInfo info : userInfoList){
            String mobile = info.getMobile();
            if(map.containsKey(mobile)){
                map.remove(mobile);
            }
            // Friends become in-app rows: account and name set, number null, flag true.
            phoneInfos.add(new GuduoAccountInfo(info.getAccount(),null,info.getName(),null,true));
            Log.e("",info.toString());
        }
        // Runs after the loop so that only contacts not matched to a friend are appended.
        iterateContacts(map);
        // With no friends and no phone contacts the empty-state text replaces the list and no
        // adapter is created.
        if(phoneInfos.size() <= 0){
            no_contacts.setVisibility(View.VISIBLE);
            contactsListView.setVisibility(View.GONE);
        }else {
            initAdapter();
        }
    }

    /**
     * map迭代，剩余的为非好友的手机联系人
     * */
    private void iterateContacts(Map<String, PhoneInfo> map){
        Iterator<Map.Entry<String, PhoneInfo>> entries = map.entrySet().iterator();
        while (entries.hasNext()) {

            Map.Entry<String, PhoneInfo> entry = entries.next();
            PhoneInfo info = entry.getValue();
            // Phone rows carry no account and a false flag, which routes their taps to SMS.
            phoneInfos.add(new GuduoAccountInfo(null,null,info.getName(),info.getNumber(),false));

        }
    }

    private void initAdapter(){
        contactsListView.setVisibility(View.VISIBLE);
        no_contacts.setVisibility(View.GONE);
        contactAdapter = new TAdapter(InviteFriendActivity.this, phoneInfos, contactDelegate);
        contactsListView.setAdapter(contactAdapter);
        // The tap callback is set through a static setter on InviteContactViewHolder, so it is
        // held at class level rather than per adapter.
        InviteContactViewHolder.setmCallBacke(mCallBacke);
    }

    TAdapterDelegate contactDelegate = new TAdapterDelegate() {
        public int getViewTypeCount() {
            return 1;
        }

        public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
            return InviteContactViewHolder.class;
        }

        public boolean enabled(int position) {
            // Rows report as not enabled; taps are handled through mCallBacke instead.
            return false;
        }
    };

    //设置监听
    OnclikCallBacke mCallBacke = new OnclikCallBacke() {
        @Override
        public void onclikIndexCallBack(Object item, int index) {
            // The item is cast without a check, which holds because every row in phoneInfos is a
            // GuduoAccountInfo.
            GuduoAccountInfo info = (GuduoAccountInfo)item;
            if(info.isGuduo()){
                Intent intent = new Intent(InviteFriendActivity.this,InvitationActivity.class);
                intent.putExtra("account",info.getAccount());
                intent.putExtra("name",info.getName());
                intent.putExtra("room_id",roomId);
                // SINGLE_TOP reuses an InvitationActivity already on top instead of stacking
                // another.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }else {
                doSendSMSTo(info.getNumber(),"咕哆泡妞神器有无尽的美女在等你 come on baby ：www.baidu.com");
            }
        }
    };


    /**
     *
     * 打开系统短信功能
     *
     */
    public void doSendSMSTo(String phoneNumber,String message){
        // Numbers that fail isGlobalPhoneNumber are ignored silently: no SMS screen opens and no
        // message is shown.
        if(PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)){
            // ACTION_SENDTO with an smsto: URI opens an SMS app addressed to the number with
            // sms_body prefilled; nothing is sent until the user confirms there.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+phoneNumber));
            intent.putExtra("sms_body", message);
            startActivity(intent);
        }
    }

    /**
     * 设置返回
     * */
    private void setResults(){
        // Returns checkList serialized as JSON under contact_json with result code 443, then
        // closes the screen.
        Intent intent = new Intent();
        intent.putExtra("contact_json", JsonUtils.toJSONStrings(checkList));
        setResult(443, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back closes the screen directly and reports the key as handled; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * List serialized by setResults into the contact_json result extra.
     */
    private List<NimUserInfo> checkList = new ArrayList<>();


}
