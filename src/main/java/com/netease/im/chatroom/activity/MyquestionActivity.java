/*
 * Lists the questions the current user asked in a chat room. onCreate checks the room id, wires
 * the views and requests the list. The callback stores the returned list and, only when it has
 * rows, builds the adapter over it and hides the hint text. Tapping a row opens
 * QuestionDetailsActivity with that question as a serializable extra, and Back stops audio
 * playback before closing.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.im.NeteaseCache;
import com.netease.im.audio.AudioControl;
import com.netease.im.chatroom.module.QuestionInfo;
import com.netease.im.chatroom.thridparty.ChatRoomHttpClient;
import com.netease.im.chatroom.viewholder.QuestionViewHolder;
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

public class MyquestionActivity extends Activity {
    private TextView hitText;
    private PullToRefreshListView listView;
    private TextView titleText;
    private TAdapter adapter;
    private String roomId;

    private Handler handler = new Handler();
    /**
     * Replaced by the server's list on success. The adapter is created over that new list
     * afterwards, so the list and the adapter refer to the same rows.
     */
    private List<QuestionInfo> mQuestionInfoList = new ArrayList<>();

    /**
     * The room id is always put on the intent, even when empty; onCreate rejects an empty id.
     */
    public static void start(Context context,String roomId) {
        Intent intent = new Intent();
        intent.setClass(context, MyquestionActivity.class);
        intent.putExtra("room_id", roomId);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_question_layout);
        roomId= getIntent().getStringExtra("room_id");
        if(getIntent()==null||TextUtils.isEmpty(roomId)){
            Toast.makeText(this, "进入我的回答失败", Toast.LENGTH_SHORT).show();
            finish();
        }else{
            initView();
            getMyQuestion();
        }

    }

    private void initView() {

        findViewById(R.id.back_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText= (TextView) findViewById(R.id.title);
        titleText.setText("我的提问");

        hitText= (TextView) findViewById(R.id.paid_eavesdrop_hit);
        listView = (PullToRefreshListView) findViewById(R.id.chat_room_online_list);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                stopRefreshing();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list reports positions one past the data index, so position 1 reads entry 0.
            QuestionInfo info = mQuestionInfoList.get(position - 1);
                Intent mIntent = new Intent(MyquestionActivity.this,QuestionDetailsActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("qst_info",info);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });
    }

    /**
     * Called only after a non-empty result arrives, so until then no adapter is set.
     */
    private void initAdapter() {
         adapter = new TAdapter<>(this, mQuestionInfoList, questionDelegate);
         listView.setAdapter(adapter);
    }


    TAdapterDelegate questionDelegate = new TAdapterDelegate() {
        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
            return QuestionViewHolder.class;
        }

        @Override
        public boolean enabled(int position) {
            return true;
        }
    };
    /**
     * Sends roomId and userId through getQuestionList, which parses the reply into QuestionInfo
     * items. Both outcomes dismiss the loading dialog. On failure, or on an empty result, the hint
     * shows the no-data text and the list stays without an adapter.
     */
    private void getMyQuestion() {

        String url = DemoServers.chatRoomAPIServer() + "gather/myQuestion";

        HashMap<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        map.put("userId", NeteaseCache.getUserId());
        final String taskId = ChatRoomHttpClient.getInstance().getQuestionList(url, new ChatRoomHttpClient.ChatRoomHttpCallback<List>() {
            @Override
            public void onSuccess(List result) {
                DialogMakers.dismissProgressDialog();
                mQuestionInfoList = result;
                if(mQuestionInfoList.size()<=0){
                    hitText.setText(R.string.no_data);
                }else {
                    initAdapter();
                    hitText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                DialogMakers.dismissProgressDialog();
                hitText.setText(R.string.no_data);
            }
        }, map, this, QuestionInfo.class);
        // Shown after the request is queued, so cancelling the dialog removes that task by its id.
        DialogMakers.showLoadingDialog(this, "加载中...", false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ChatRoomHttpClient.getInstance().removeSingleTask(taskId);
            }
        });
    }

    /**
     * Ends the pull indicator on the main thread 2000 ms later; no data is reloaded.
     */
    private void stopRefreshing() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 2000);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Stops audio playback through AudioControl before the screen closes.
            AudioControl.getInstance().stopPlay();
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
