/*
 * Lists a chat room's paid answers one page at a time and loads more when the user pulls up. The
 * room id comes in as an intent extra, and onCreate sets up the views and sends the first request.
 * That request's task id lets the loading dialog cancel it. Each response is flattened by
 * splitData into typed rows appended to one shared list. refreshList then binds the adapter on the
 * first page or notifies it on later pages, and advances the page counter. Both the back key and
 * the back button stop audio playback before closing.
 */
package com.netease.im.chatroom.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.im.audio.AudioControl;
import com.netease.im.chatroom.module.PayAnswerDetails;
import com.netease.im.chatroom.module.PayAnswerInfo;
import com.netease.im.chatroom.module.QuestionAnswerInfo;
import com.netease.im.chatroom.thridparty.ChatRoomHttpClient;
import com.netease.im.chatroom.viewholder.DividerViewHolder;
import com.netease.im.chatroom.viewholder.PayContentHolder;
import com.netease.im.chatroom.viewholder.PayFootHolder;
import com.netease.im.chatroom.viewholder.PayHeaderHolder;
import com.netease.im.utils.DialogMakers;
import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.ui.ptr.PullToRefreshBase;
import com.netease.nim.uikit.common.ui.ptr.PullToRefreshListView;
import com.garrolix.R;
import com.garrolix.config.DemoServers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 有偿偷听
 */

public class PaidEavesdropActivity extends Activity {
    private TextView titleText;
    private TextView hitText;
    private PullToRefreshListView listView;
    private String roomId;
    private TAdapter adapter;
    /**
     * Flat row list shared with the adapter. splitData appends to it and the adapter reads it in
     * place, so later pages need only a notify, not a new adapter.
     */
    private List<PayAnswerDetails> mAllquestionInfoList = new ArrayList<>();
    /**
     * Page number sent with the next request. It starts at 1 and is advanced only by refreshList,
     * after a successful response.
     */
    private int page = 1;

    /**
     * Opens the screen for a room. SINGLE_TOP keeps a second launch from stacking a new copy when
     * this screen is already on top.
     */
    public static void start(Context context, String roomId) {
        Intent intent = new Intent();
        intent.setClass(context, PaidEavesdropActivity.class);
        intent.putExtra("room_id", roomId);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paid_eavesdrop_layout);
        roomId = getIntent().getStringExtra("room_id");
        // Without a room id there is nothing to request, so the screen closes before any view or
        // request is set up.
        if (getIntent() == null || TextUtils.isEmpty(roomId)) {
            Toast.makeText(this, "进入偷听失败", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            initView();
            initData();
        }
    }

    private void initView() {
        findViewById(R.id.back_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioControl.getInstance().stopPlay();
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("有偿偷听");
        hitText = (TextView) findViewById(R.id.paid_eavesdrop_hit);
        listView = (PullToRefreshListView) findViewById(R.id.chat_room_online_list);

        // Only pulling up does any work: it requests the page held in the page field and appends
        // the result to the current list.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                return;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getQuestionList();
            }
        });
    }

    /**
     * Main-thread handler that stopRefreshing uses to delay the end of the refresh animation.
     */
    private Handler handler = new Handler();

    private void initAdapter() {
        adapter = new TAdapter<>(this, mAllquestionInfoList, eavesDelegate);
        listView.setAdapter(adapter);
    }

    /**
     * Picks a holder from each row's message type, which splitData sets: 1 is header, 2 is
     * content, 3 is footer and 4 is divider. Any other value falls back to the header holder.
     */
    TAdapterDelegate eavesDelegate = new TAdapterDelegate() {
        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
            PayAnswerDetails info = mAllquestionInfoList.get(position);
            return info.getMsgType() == 1 ? PayHeaderHolder.class :
                    info.getMsgType() == 2 ? PayContentHolder.class :
                            info.getMsgType() == 3 ? PayFootHolder.class :
                                    info.getMsgType() == 4 ? DividerViewHolder.class : PayHeaderHolder.class;
        }

        // No row is clickable as a list item.
        @Override
        public boolean enabled(int position) {
            return false;
        }
    };

    /**
     * Runs after each successful response. An empty first page shows the no-data text and leaves
     * page at 1, so the next pull-up asks for page 1 again. Otherwise page 1 creates and binds the
     * adapter and hides the hint, and later pages only notify. In both cases page advances, so
     * once page 1 has loaded the next pull-up asks for page 2.
     */
    private void refreshList() {
        if (mAllquestionInfoList.size() <= 0 && page == 1) {
            hitText.setText(R.string.no_data);
            return;
        }

        if (page == 1) {
            initAdapter();
            hitText.setVisibility(View.GONE);
            page++;
        } else if (page > 1) {
            adapter.notifyDataSetChanged();
            page++;
        }
    }

    private void initData() {
        // The request starts before the dialog is shown. Cancelling the dialog removes that task
        // by the id returned here.
        final String tastId = getQuestionList();
        DialogMakers.showLoadingDialog(this, "加载中...", false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 根据id来取消Task
                ChatRoomHttpClient.getInstance().removeSingleTask(tastId);
            }
        });
    }

    /**
     * Ends the pull-to-refresh state 50 ms later on the main thread rather than at once.
     */
    private void stopRefreshing() {
        if (listView != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            }, 50);
        }
    }

    /**
     * 数据分解
     */
    private void splitData(List<PayAnswerInfo> info) {
        // Each answer entry becomes a header row, one content row per question in its list, a
        // footer row and a divider row. Every row carries the entry's shared fields, and the last
        // constructor argument is the row type. For example, two entries with three questions each
        // give 2 × (1 + 3 + 2) = 12 rows.
        for (PayAnswerInfo details : info) {
            String id = details.getId();
            String answerId = details.getAnswerId();
            String content = details.getContent();
            String nickName = details.getNickName();
            String newsId = details.getNewsId();
            String remark = details.getRemark();
            String userId = details.getUserId();
            String userImg = details.getUserImg();
            mAllquestionInfoList.add(new PayAnswerDetails(id, answerId, content, nickName, newsId, remark, userId, userImg,
                    null, null, 0.0F, 0, 0, 1));
            //问题数组
            ArrayList<QuestionAnswerInfo> answerInfoList = details.getQuestionAnswerList();
            // The loop needs each entry to carry a question list, even an empty one; a null list
            // would throw here.
            for (QuestionAnswerInfo qaInfo : answerInfoList) {
                mAllquestionInfoList.add(new PayAnswerDetails(id, answerId, content, nickName, newsId, remark, userId, userImg,
                        qaInfo.getId(), qaInfo.getAnswerUrl(), qaInfo.getMoney(), qaInfo.getType(), qaInfo.getListenNum(),
                        qaInfo.getIsListen(), qaInfo.getLastTime(), qaInfo.getListenLimit(), 2));
            }
            mAllquestionInfoList.add(new PayAnswerDetails(id, answerId, content, nickName, newsId, remark, userId, userImg,
                    null, null, 0.0F, 0, 0, 3));
            mAllquestionInfoList.add(new PayAnswerDetails(id, answerId, content, nickName, newsId, remark, userId, userImg,
                    null, null, 0.0F, 0, 0, 4));
        }
    }

    /**
     * Posts roomId and the current page to the listening endpoint and returns the request's task
     * id. Both callbacks close the loading dialog and end the refresh animation.
     */
    private String getQuestionList() {
        String url = DemoServers.chatRoomAPIServer() + "gather/listening";
        HashMap<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        map.put("page", page);
        String tastId = ChatRoomHttpClient.getInstance().getQuestionList(url, new ChatRoomHttpClient.ChatRoomHttpCallback<List>() {
            @Override
            public void onSuccess(List result) {
                DialogMakers.dismissProgressDialog();
                // Unchecked assignment: the client is passed PayAnswerInfo.class as the item type,
                // and the items are treated as that type.
                List<PayAnswerInfo> info = result;
                splitData(info);
                refreshList();
                stopRefreshing();
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                DialogMakers.dismissProgressDialog();
                // A failed first page shows the no-data text. A failed later page keeps the rows
                // already shown and leaves page unchanged, so the next pull-up repeats it.
                if (page == 1) {
                    hitText.setText(R.string.no_data);
                }
                stopRefreshing();
            }
        }, map, this, PayAnswerInfo.class);
        return tastId;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops any playing answer audio before closing, as the back button does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AudioControl.getInstance().stopPlay();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
