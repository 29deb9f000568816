/*
 * Shows the room's answered paid questions. On each onCurrent, the adapter is created once if
 * needed. Then the question list is requested from gather/allQuestion for the room id in the
 * activity's intent. On success, items is refilled with the answered questions only, the adapter
 * is told to redraw, and an empty view is toggled. The class is also the adapter's delegate: it
 * supplies one row type, EavesdroppedViewHolder, and every row is enabled.
 */
package com.netease.im.chatroom.fragment.tab;

import android.view.View;
import android.widget.ListView;

import com.garrolix.R;
import com.garrolix.base.msg.MsgUtil;
import com.garrolix.config.DemoServers;
import com.netease.im.chatroom.module.AllquestionInfo;
import com.netease.im.chatroom.thridparty.ChatRoomHttpClient;
import com.netease.im.chatroom.viewholder.EavesdroppedViewHolder;
import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * “付费问答”标签：每次显示时取房间已回答的提问（gather/allQuestion），用 EavesdroppedViewHolder 列出。
 */
public class VipPaymentTabFragment extends VipChatRoomTabFragment implements TAdapterDelegate {

    /**
     * Shared by the adapter and the request callback; the callback clears it and refills it in
     * place, so the adapter keeps the same list.
     */
    private final List<AllquestionInfo> items = new ArrayList<>();

    private TAdapter<AllquestionInfo> adapter;

    @Override
    public void onCurrent() {
        // The adapter is built on the first onCurrent, by which point the view exists and the
        // ListView can be found.
        if (adapter == null) {
            adapter = new TAdapter<>(getActivity(), items, this);
            ((ListView) findView(R.id.vip_payment_list)).setAdapter(adapter);
        }
        HashMap<String, Object> map = new HashMap<>();
        // Room id comes from the activity's "room_id" intent extra; the request is sent again on
        // every onCurrent.
        map.put("roomId", getActivity().getIntent().getStringExtra("room_id"));
        ChatRoomHttpClient.getInstance().getQuestionList(DemoServers.chatRoomAPIServer() + "gather/allQuestion",
                new ChatRoomHttpClient.ChatRoomHttpCallback<List>() {
                    @Override
                    public void onSuccess(List list) {
                        // A null view means this fragment's view is gone, so the reply is dropped
                        // instead of touching views that no longer exist.
                        if (getView() == null) {
                            return;
                        }
                        items.clear();
                        // The client's raw List is cast to AllquestionInfo elements, matching the
                        // AllquestionInfo.class passed to getQuestionList below.
                        for (AllquestionInfo question : (List<AllquestionInfo>) list) {
                            // a row plays the question's answer, so only answered questions are listed
                            if (question.getAnswer() != null) {
                                items.add(question);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // The empty view is shown only when no answered question came back; for
                        // example, three questions that all lack an answer still show it.
                        findView(R.id.vip_payment_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailed(int code, String errorMsg) {
                        // On failure only a toast appears; items and the list keep what the last
                        // successful reply left.
                        MsgUtil.showMsgShort(getActivity(), "获取提问失败！");
                    }
                }, map, getActivity(), AllquestionInfo.class);
    }

    @Override
    public int getViewTypeCount() {
        // Matches viewHolderAtPosition, which returns the same holder class for every row.
        return 1;
    }

    @Override
    public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
        return EavesdroppedViewHolder.class;
    }

    @Override
    public boolean enabled(int position) {
        // Every row is enabled, so every row can be clicked.
        return true;
    }
}
