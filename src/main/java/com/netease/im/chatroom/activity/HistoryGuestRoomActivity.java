/*
 * Lists past guest rooms for one news id and returns the room the user taps to the calling screen.
 * start() adds the id only when it is non-empty, and onCreate closes the screen if the id is
 * missing. Otherwise onCreate wires the views and posts a request to the guest/historyRoom
 * endpoint. A non-empty response is copied into guestRoomInfoList, shown through a TAdapter using
 * guestRoomDelegate, and a tap reaches onclikCallBacke, which sets the result and finishes. An
 * empty response or a failed request shows the hint text instead of the list.
 */
package com.netease.im.chatroom.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.im.chatroom.module.GuestRoomInfo;
import com.netease.im.chatroom.thridparty.ChatRoomHttpClient;
import com.netease.im.chatroom.viewholder.GuestRoomInfoViewHolder;
import com.netease.im.utils.DialogMakers;
import com.netease.nim.uikit.common.adapter.OnclikCallBacke;
import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.ui.ptr.PullToRefreshBase;
import com.netease.nim.uikit.common.ui.ptr.PullToRefreshListView;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.garrolix.R;
import com.garrolix.config.DemoServers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 历史嘉宾室列表
 */

public class HistoryGuestRoomActivity extends Activity {

    private PullToRefreshListView listView;
    private TextView hitText;
    private TextView titleText;

    private List<GuestRoomInfo> guestRoomInfoList = new ArrayList<>();
    private Handler handler = new Handler();

    private TAdapter adapter;
    private String newsId;

    public static void start(Context context,String newsId) {
        Intent intent = new Intent();
        intent.setClass(context,HistoryGuestRoomActivity.class);
        if (!StringUtil.isEmpty(newsId)) {
            intent.putExtra("NEWS_ID",newsId);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paid_eavesdrop_layout);

        // A missing extra gives null, which TextUtils.isEmpty treats as empty, so the screen
        // closes.
        newsId = getIntent().getStringExtra("NEWS_ID");
        if (getIntent() == null || TextUtils.isEmpty(newsId)) {
            Toast.makeText(this,"获取历史嘉宾室失败",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        initView();
        getHistoryGuestList();
    }

    private void initView() {
        findViewById(R.id.back_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("历史嘉宾室");
        hitText = (TextView) findViewById(R.id.paid_eavesdrop_hit);
        listView = (PullToRefreshListView) findViewById(R.id.chat_room_online_list);
        // Padding is in pixels: 10 on the left and right, none on the top and bottom.
        listView.setPadding(10,0,10,0);

        // Pull-down is ignored; pull-up loads nothing and only ends the refresh indicator after
        // the delay in stopRefreshing.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                stopRefreshing();
            }
        });
    }

    /**
     * Declares a single view type, with every row drawn by GuestRoomInfoViewHolder; enabled
     * returns false for each position, and picking a room goes through the callback the holder
     * calls.
     */
    TAdapterDelegate guestRoomDelegate = new TAdapterDelegate() {
        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
            return GuestRoomInfoViewHolder.class;
        }

        @Override
        public boolean enabled(int position) {
            return false;
        }
    };


    /**
     * The caller reads the room id and end time under result code VipInteractActivity.HISTORY_RESULT_CODE.
     */
    private void setResultActivity(GuestRoomInfo guestRoomInfo) {
        Intent intent = new Intent();
        intent.putExtra("room_id",guestRoomInfo.getRoomId());
        intent.putExtra("end_time",guestRoomInfo.getEndTime());
        setResult(VipInteractActivity.HISTORY_RESULT_CODE,intent);
    }

    /**
     * 初始化列表数据
     */
    private void initAdapter(List list, TAdapterDelegate delegate) {
        // Hides the hint and registers the click callback statically on the holder class before
        // the adapter builds rows; each call creates and attaches a new adapter.
        if (list.size() >= 0){
            hitText.setVisibility(View.GONE);
            GuestRoomInfoViewHolder.setmCallBacke(onclikCallBacke);
            adapter = new TAdapter(this,list, delegate);
            listView.setAdapter(adapter);
        }
    }

    /**
     * A tap stores the room's id and end time as the result, then closes the list.
     */
    private OnclikCallBacke onclikCallBacke = new OnclikCallBacke<GuestRoomInfo>() {
        @Override
        public void onclikIndexCallBack(GuestRoomInfo data, int parentPosition) {
            setResultActivity(data);
            finish();
        }
    };
    /**
     * 提示文字的显示
     *
     * @param isHit
     * @param hitStr
     */
    private void showHitText(boolean isHit, String hitStr) {
        // When isHit is false, hitStr is ignored and the hint is hidden.
        if (isHit) {
            hitText.setVisibility(View.VISIBLE);
            hitText.setText(hitStr);

        } else {
            hitText.setVisibility(View.GONE);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getHistoryGuestList() {
        DialogMakers.showLoadingDialog(this, "加载中...", false);
        // Endpoint built from the chat-room API base; newsId is the only parameter.
        String url = DemoServers.chatRoomAPIServer() + "guest/historyRoom";
        HashMap<String, Object> encodeParams = new HashMap<>();
        encodeParams.put("newsId",newsId);
        // GuestRoomInfo.class is passed so the response rows come back as GuestRoomInfo items;
        // both callbacks dismiss the loading dialog first.
        ChatRoomHttpClient.getInstance().getQuestionLists(url, new ChatRoomHttpClient.ChatRoomHttpCallback<List>() {
            @Override
            public void onSuccess(List guestRooms) {
                DialogMakers.dismissProgressDialog();
                // An empty response leaves any earlier list and adapter untouched and only shows
                // the no-data hint.
                if (guestRooms.size() <= 0) {
                    showHitText(true,"暂无数据");
                    return;
                }
                // Clear then addAll replaces the contents of the same list object that the adapter
                // receives.
                guestRoomInfoList.clear();
                guestRoomInfoList.addAll(guestRooms);
                initAdapter(guestRoomInfoList,guestRoomDelegate);
                showHitText(false,null);
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                DialogMakers.dismissProgressDialog();
                showHitText(true,"加载数据失败");
            }
        }, encodeParams, this, GuestRoomInfo.class, false);
    }

    /**
     * 停止刷新
     */
    private void stopRefreshing() {
        // Ends the refresh indicator 2000 ms after the pull, on the main-thread handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 2000);
    }
}
