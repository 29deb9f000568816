/* Stand-in for the NIM UI kit's contacts fragment (stubs/): lists the signed-in account's IM friends by name (the account when it has none), or an empty-list text. */
package com.netease.nim.uikit.contact;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public class ContactsFragment extends TFragment {

    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ListView list = new ListView(inflater.getContext());
        TextView empty = new TextView(inflater.getContext());
        empty.setText("暂无联系人");
        empty.setGravity(Gravity.CENTER);
        root.addView(list);
        root.addView(empty);
        list.setEmptyView(empty);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final List<String> accounts = NIMClient.getService(FriendService.class).getFriendAccounts();
        // friends' profiles this client does not hold yet are fetched before the names are shown
        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> infos) {
                show(accounts);
            }

            @Override
            public void onFailed(int code) {
                show(accounts);
            }

            @Override
            public void onException(Throwable exception) {
                show(accounts);
            }
        });
    }

    private void show(List<String> accounts) {
        if (!isAdded()) {
            return;
        }
        for (String account : accounts) {
            adapter.add(NimUserInfoCache.getInstance().getUserName(account));
        }
    }
}
