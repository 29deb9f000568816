/*
 * Lets a tester pick a group, then an account in that group, and logs in as that account. Groups
 * arrive serialized in the intent bundle under GROUP_INFO and fill the left list. The right list
 * shows the selected group's users, starting with the first group. Tapping an account logs the
 * current user out, waits one second through a handler message, then logs in with that account's
 * id and token. On success the screen sets result code 100 and closes; on failure it stays open
 * with a message.
 */
package com.netease.im.chatroom.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.im.chatroom.module.AccountInfo;
import com.netease.im.chatroom.module.GroupInfo;
import com.netease.im.chatroom.viewholder.GroupViewHolder;
import com.netease.im.utils.DialogMakers;
import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.garrolix.IMLogin;
import com.garrolix.R;
import com.garrolix.base.msg.MsgUtil;
import com.garrolix.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换账号
 */

public class SelectAccountActivity extends Activity {
    private TextView titleText;
    /**
     * Group list from the intent, used directly by the left adapter.
     */
    private List<GroupInfo> groupInfos = new ArrayList<>();
    private ListView arrayListView;
    private ListView accountListView;
    private TAdapter arrayAdapter;
    private TAdapter accountAdapter;
    /**
     * Users of the selected group. This list is bound once to the account adapter and refilled in
     * place whenever the group changes.
     */
    private List<AccountInfo> selectAccountList = new ArrayList<>();
    /**
     * Key used both for the bundle extra and for the serializable stored inside it.
     */
    public static final String GROUP_INFO = "group_info_array";
    /**
     * Index of the group whose users are shown. It starts at 0 to match initAccountAdapter, which
     * fills from the first group.
     */
    private int currentGroup = 0;
    /**
     * Account from the last accepted tap. switchAccount reads it after the delay.
     */
    private AccountInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_account_layout);
        // Expects the bundle and the list to be present; the cast is unchecked.
        groupInfos = (List<GroupInfo>) getIntent().getBundleExtra(GROUP_INFO).getSerializable(GROUP_INFO);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.back_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("选择测试者");
        arrayListView = (ListView) findViewById(R.id.array_listview_id);
        arrayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the group already shown does nothing. A different group replaces the
                // account rows; a group whose user list is null shows none.
                if (position != currentGroup) {
                    currentGroup = position;
                    GroupInfo info = groupInfos.get(position);
                    selectAccountList.clear();
                    if (info.getUserList() != null) {
                        selectAccountList.addAll(info.getUserList());
                    }
                    refreshAccountListView();
                }
            }
        });
        accountListView = (ListView) findViewById(R.id.account_listview_id);
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Quick repeated taps are dropped, so one choice does not start two logins.
                if (ClickUtils.isDoubleClick()) {
                    return;
                }
                info = selectAccountList.get(position);
                // Both the id and the token are needed to log in, so if either is missing the tap
                // stops here with a message.
                if (TextUtils.isEmpty(info.getYunId()) || TextUtils.isEmpty(info.getToken())) {
                    MsgUtil.showMsgShort(SelectAccountActivity.this, "切换账号失败");
                    return;
                }
                DialogMakers.showLoadingDialog(SelectAccountActivity.this, "切换账号...", false);
                // Logout runs first. The LOGIN message, delivered 1000 ms later, starts the new
                // login.
                IMLogin.logout();
                handler.sendEmptyMessageDelayed(LOGIN, 1000);
            }
        });
    }

    /**
     * Main-thread handler. Its only case, LOGIN, runs the account switch.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN:
                    changAccount();
                    break;
            }
        }
    };

    private static final int LOGIN = 104;

    private void changAccount() {
        switchAccount();
    }

    private void switchAccount() {
        // Logs in with the id, token and sex of the account held in the info field. Success
        // returns 100 to the caller as the result code and closes the screen. Failure or an
        // exception closes the dialog, shows a message and keeps the screen open for another
        // choice.
        IMLogin.changeLogin(info.getYunId(), info.getToken(), info.getSex(), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                setResult(100);
                finish();
                DialogMakers.dismissProgressDialog();
            }

            @Override
            public void onFailed(int code) {
                DialogMakers.dismissProgressDialog();
                MsgUtil.showMsgShort(SelectAccountActivity.this, "切换账号失败");
            }

            @Override
            public void onException(Throwable throwable) {
                DialogMakers.dismissProgressDialog();
                MsgUtil.showMsgShort(SelectAccountActivity.this, "切换账号失败");
            }
        });
    }

    private void refreshAccountListView() {
        accountAdapter.notifyDataSetChanged();
    }

    private void initData() {
        initArrayAdapter();
        initAccountAdapter();
    }

    TAdapterDelegate arrayDelegate = new TAdapterDelegate() {
        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
            return GroupViewHolder.class;
        }

        @Override
        public boolean enabled(int position) {
            return true;
        }
    };

    TAdapterDelegate accountDelegate = new TAdapterDelegate() {
        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
            return AccountViewHolder.class;
        }

        @Override
        public boolean enabled(int position) {
            return true;
        }
    };

    private void initArrayAdapter() {
        arrayAdapter = new TAdapter<>(this, groupInfos, arrayDelegate);
        arrayListView.setAdapter(arrayAdapter);
        // Scrolls the group list to the top.
        arrayListView.setSelection(0);
    }

    private void initAccountAdapter() {
        // Fills the right list from the first group when that group has users; otherwise the list
        // starts empty.
        if (groupInfos.size() > 0 && groupInfos.get(0).getUserList() != null) {
            selectAccountList.addAll(groupInfos.get(0).getUserList());
        }
        accountAdapter = new TAdapter<>(this, selectAccountList, accountDelegate);
        accountListView.setAdapter(accountAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes without calling setResult, so the caller gets the default cancelled result
        // rather than 100.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
