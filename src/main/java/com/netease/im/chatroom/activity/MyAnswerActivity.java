/*
 * Shows the current user's chat-room questions in three tabs: unanswered, answered and expired.
 * Each tab has its own list, fetched from the chat-room server with status code 0, 1 or 2.
 * isShowListOrText copies the list of the tab being shown into tempList, which is the one list the
 * adapter is bound to. The index field records which tab is showing, so a tapped row opens the
 * matching screen. On the unanswered tab, a multi-select mode turns on checkboxes through a static
 * flag on AnswerViewHolder, gathers the chosen entries in checkList and passes them to a batch
 * answering screen. A successful answer result clears the lists and reloads the unanswered tab.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.netease.im.NeteaseCache;
import com.netease.im.chatroom.module.AnswerInfo;
import com.netease.im.chatroom.thridparty.ChatRoomHttpClient;
import com.netease.im.chatroom.viewholder.AnswerViewHolder;
import com.netease.im.utils.DialogMakers;
import com.netease.nim.uikit.JsonUtils;
import com.netease.nim.uikit.common.adapter.OnclikCallBacke;
import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.ui.ptr.PullToRefreshBase;
import com.netease.nim.uikit.common.ui.ptr.PullToRefreshListView;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.garrolix.R;
import com.garrolix.base.msg.MsgUtil;
import com.garrolix.config.DemoServers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.http.RequestParams;

public class MyAnswerActivity extends Activity implements View.OnClickListener {
    /**
     * Request code used for both single and multiple answering. A result of ANSWER_SUCCESS
     * triggers a reload of the unanswered tab; the answered tab is fetched again when next opened.
     */
    public static final int UNANSWER_REQUESTCODE=200;
    /**
     * Result codes a child answering screen can return; onActivityResult acts only on
     * ANSWER_SUCCESS.
     */
    public static final int ANSWER_SUCCESS=201;
    public static final int ANSWER_FAILD=202;
    private TextView hitText;
    private PullToRefreshListView listView;
    private TextView titleText;
    private TextView multiple_answer_tv;
    private TextView unanswered_tv,already_answered_tv,expired_tv,cancel_tv,answer_tv,all_select_tv;

    /**
     * Per-tab caches filled by getMyAnswer. Results are appended, so a reload must clear the
     * matching list first. An empty list also makes that tab fetch again when it is clicked.
     */
    private List<AnswerInfo> unansweredList = new ArrayList<>();
    private List<AnswerInfo> already_answeredList=new ArrayList<>();
    private List<AnswerInfo> expiredList=new ArrayList<>();
    /**
     * Unanswered entries picked in multi-select mode, handed as a parcelable list to
     * MultAnswerActivity.
     */
    private ArrayList<AnswerInfo> checkList = new ArrayList<>();
    /**
     * The adapter's backing list; its contents are replaced with whichever tab list is being
     * shown.
     */
    private ArrayList<AnswerInfo> tempList = new ArrayList<>();
    private View unanswered_line,already_answered_line,expired_line;
    private TAdapter adapter;
    private String roomId;
    private Handler handler = new Handler();
    private LinearLayout foot_lin;
    /**
     * Tab now shown: 0 unanswered, 1 answered, 2 expired. It starts at 0 to match the first load
     * in onCreate.
     */
    private int index;
    /**
     * An empty room id is left off the intent, which makes onCreate close the screen with a toast.
     * FLAG_ACTIVITY_SINGLE_TOP reuses an instance that is already on top instead of stacking a new
     * one.
     */
    public static void start(Context context,String roomId) {
        Intent intent = new Intent();
        intent.setClass(context, MyAnswerActivity.class);
        if(!StringUtil.isEmpty(roomId)){
            intent.putExtra("room_id", roomId);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_answer_layout);
        roomId= getIntent().getStringExtra("room_id");
        // An empty room id ends the screen before any view or request is set up.
        if(getIntent()==null||TextUtils.isEmpty(roomId)){
            Toast.makeText(this, "进入我的回答失败", Toast.LENGTH_SHORT).show();
            finish();
        }else{
            initView();
            initAdapter();
            // Loads page 1 of status 0, the unanswered tab that is selected by default.
            getMyAnswer(0,1);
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
        titleText.setText("我的回答");
        multiple_answer_tv= (TextView) findViewById(R.id.multiple_answer_tv);
        multiple_answer_tv.setOnClickListener(this);
        hitText= (TextView) findViewById(R.id.paid_eavesdrop_hit);
        listView = (PullToRefreshListView) findViewById(R.id.chat_room_online_list);
        // Pulling down does nothing, and pulling up only ends the refresh animation. All data
        // comes from page 1.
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
                // The list reports positions one past the data index, so a tap on position 1 reads
                // entry 0. Unanswered rows open AnswerActivity for a result, answered rows open
                // AlreadyAnswerActivity, and expired rows (index 2) do nothing.
                switch (index) {
                    case 0:
                    Intent intent = new Intent(MyAnswerActivity.this, AnswerActivity.class);
                    intent.putExtra("ANSWER_INFO", unansweredList.get(position - 1));
                    startActivityForResult(intent, UNANSWER_REQUESTCODE);
                    break;
                    case 1:
                        Intent i = new Intent(MyAnswerActivity.this, AlreadyAnswerActivity.class);
                        i.putExtra("ANSWER_INFO", already_answeredList.get(position - 1));
                        startActivity(i);
                        break;

                }

            }
        });

        findViewById(R.id.unanswered_lin).setOnClickListener(this);//未回答
        findViewById(R.id.already_answered_lin).setOnClickListener(this);//已回答
        findViewById(R.id.expired_lin).setOnClickListener(this);//已过期
        unanswered_tv= (TextView) findViewById(R.id.unanswered_tv);
        already_answered_tv= (TextView) findViewById(R.id.already_answered_tv);
        expired_tv= (TextView) findViewById(R.id.expired_tv);
        unanswered_line=findViewById(R.id.unanswered_line);
        already_answered_line=findViewById(R.id.already_answered_line);
        expired_line=findViewById(R.id.expired_line);

        cancel_tv= (TextView) findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(this);
        answer_tv= (TextView) findViewById(R.id.answer_tv);
        answer_tv.setOnClickListener(this);
        all_select_tv= (TextView) findViewById(R.id.all_select_tv);
        all_select_tv.setOnClickListener(this);
        foot_lin= (LinearLayout) findViewById(R.id.foot_lin);
    }

    private void initAdapter() {
         // The adapter keeps the tempList reference, so tab switches change the contents of
         // tempList rather than assign a new list.
         adapter = new TAdapter<>(this, tempList, answerDelegate);
         listView.setAdapter(adapter);
         // A new screen starts without checkboxes, matching its hidden footer.
         AnswerViewHolder.isShowBox = false;
         // Row checkboxes report their toggles through this static callback.
         AnswerViewHolder.setmCallBacke(answercallback);
    }


    /**
     * Keeps checkList in step with checkbox toggles. The holder passes the row data and its index;
     * the unansweredList entry at that index is added when the row is selected and removed
     * otherwise.
     */
    private OnclikCallBacke answercallback= new OnclikCallBacke<AnswerInfo>() {


        @Override
        public void onclikIndexCallBack(AnswerInfo data, int indecx) {
        if(data.isSelect()){
                checkList.add(unansweredList.get(indecx));
        }else{
            checkList.remove(unansweredList.get(indecx));
        }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.multiple_answer_tv:
                // Multi-select mode: shows the footer with select-all, cancel and answer, then
                // redraws the rows with checkboxes.
                if(foot_lin.getVisibility()!=View.VISIBLE){
                    foot_lin.setVisibility(View.VISIBLE);
                }
                isShowBox(true);
                break;
            case R.id.unanswered_lin://未回答

                // reSetIndexBar greys all three tabs and hides the multi-select button, so each
                // tab case then highlights itself. Only the unanswered tab shows the button again.
                reSetIndexBar();
                multiple_answer_tv.setVisibility(View.VISIBLE);

                unanswered_tv.setTextColor(getResources().getColor(R.color.color_red_ccfa3c55));

                unanswered_line.setBackgroundColor(getResources().getColor(R.color.color_red_ccfa3c55));
                // Unanswered data is not fetched here; it was loaded in onCreate or after an
                // answer result.
                isShowListOrText(0);
                index=0;
                break;
            case R.id.already_answered_lin://已回答
                reSetIndexBar();
                foot_lin.setVisibility(View.GONE);
                already_answered_tv.setTextColor(getResources().getColor(R.color.color_red_ccfa3c55));
                already_answered_line.setBackgroundColor(getResources().getColor(R.color.color_red_ccfa3c55));
                // Leaving the unanswered tab hides the footer and checkboxes, but checkList and
                // the row selections are kept.
                isShowBox(false);
                // Fetches only when the cache is empty, so a tab whose server result was empty
                // fetches again on every click.
                if(already_answeredList.size()<=0){
                    getMyAnswer(1,1);
                }else{
                    isShowListOrText(1);
                }
                index=1;

                break;
            case R.id.expired_lin://已过期
                reSetIndexBar();
                foot_lin.setVisibility(View.GONE);
                expired_tv.setTextColor(getResources().getColor(R.color.color_red_ccfa3c55));
                expired_line.setBackgroundColor(getResources().getColor(R.color.color_red_ccfa3c55));
                isShowBox(false);
                if(expiredList.size()<=0){
                    getMyAnswer(2,1);
                }else{
                    isShowListOrText(2);
                }
                index=2;
                break;
            case R.id.all_select_tv://全选
                // Select all marks every unanswered entry and rebuilds checkList from scratch, so
                // no entry is listed twice.
                for (AnswerInfo answerInfo : unansweredList) {
                    answerInfo.setSelect(true);
                }
                adapter.notifyDataSetChanged();
                checkList.clear();
                checkList.addAll(unansweredList);
                break;
            case R.id.cancel_tv://取消
                // Cancel hides the footer, clears every selection and empties checkList.
                foot_lin.setVisibility(View.GONE);
                for (AnswerInfo answerInfo : unansweredList) {
                    answerInfo.setSelect(false);
                }
                isShowBox(false);
                checkList.clear();
                break;
            case R.id.answer_tv://回答已选问题
                // With nothing chosen, a short message is shown. Otherwise the chosen entries go
                // to MultAnswerActivity under the same request code as single answering, so the
                // same result handling applies.
                if(checkList.size()<=0){
                    MsgUtil.showMsgShort(this,"请选择要回答的问题");
                }else {
                    Intent intent = new Intent(this, MultAnswerActivity.class);
                    intent.putParcelableArrayListExtra("ANSWER_INFO", checkList);
                    startActivityForResult(intent, UNANSWER_REQUESTCODE);
                }
                break;
            default:
                break;

        }
    }

    /**
     * The flag is static on AnswerViewHolder and shared by every row, so a redraw is needed for
     * rows already on screen to pick it up.
     */
    private void isShowBox(boolean show){
        AnswerViewHolder.isShowBox=show;
        adapter.notifyDataSetChanged();
    }

    private void reSetIndexBar() {
        multiple_answer_tv.setVisibility(View.INVISIBLE);
        unanswered_tv.setTextColor(getResources().getColor(R.color.color_grey_999999));
        already_answered_tv.setTextColor(getResources().getColor(R.color.color_grey_999999));
        expired_tv.setTextColor(getResources().getColor(R.color.color_grey_999999));
        unanswered_line.setBackgroundColor(getResources().getColor(R.color.white));
        already_answered_line.setBackgroundColor(getResources().getColor(R.color.white));
        expired_line.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * A single view type: every row uses AnswerViewHolder and every row is clickable.
     */
    TAdapterDelegate answerDelegate = new TAdapterDelegate() {
        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
            return AnswerViewHolder.class;
        }

        @Override
        public boolean enabled(int position) {
            return true;
        }
    };
    /**
     * Posts roomId, the user id as answerId, the status (0 unanswered, 1 answered, 2 expired) and
     * the page. The list for that status gets new rows only when the response code equals the
     * expected value and the object parses to a non-empty list. In every outcome, failure
     * included, the loading dialog is dismissed and isShowListOrText(status) redraws the view for
     * that status.
     */
    private void getMyAnswer(final int status,int page) {

        String url = DemoServers.chatRoomAPIServer() + "gather/myAnswer";

        HashMap<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        map.put("answerId", NeteaseCache.getUserId());
        map.put("status",status);
        map.put("page",page);
        RequestParams params = ChatRoomHttpClient.getInstance().getRequestParams(
                ChatRoomHttpClient.getInstance().getRequestParams(url), map);
        // Sends the map as a JSON body instead of form fields.
        params.setAsJsonContent(true);
        final String tastId = ChatRoomHttpClient.getInstance().requestPost(params, this, new ChatRoomHttpClient.ChatRoomHttpCallback<String>() {

            @Override
            public void onSuccess(String json) {
                DialogMakers.dismissProgressDialog();
                JSONObject jsonObject = JsonUtils.parseObjects(json);
                String code = jsonObject.getString("code");
                if("000000".equals(code)){
                    String object = jsonObject.getString("object");
                    // An empty object field and an empty parsed array both lead to the no-data
                    // view for this status.
                    if (TextUtils.isEmpty(object)){
                        isShowListOrText(status);
                    }else{
                        List<AnswerInfo> result = JsonUtils.parseArrays(object, AnswerInfo.class);
                        if (result == null || result.size() <= 0) {
                            isShowListOrText(status);
                        } else {
                            // Rows are appended, so repeated fetches without a clear would list
                            // entries twice.
                            if(status==0){
                                unansweredList.addAll(result);
                            }else if(status==1){
                                already_answeredList.addAll(result);
                            }else if(status==2){
                                expiredList.addAll(result);
                            }
                            isShowListOrText(status);
                        }
                    }
                }else{
                    isShowListOrText(status);
                }


            }

            @Override
            public void onFailed(int code, String errorMsg) {
                DialogMakers.dismissProgressDialog();
                isShowListOrText(status);
            }
        });
        // The dialog is shown after the request is queued, so cancelling it can drop that task by
        // the returned id.
        DialogMakers.showLoadingDialog(this, "加载中...", false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ChatRoomHttpClient.getInstance().removeSingleTask(tastId);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==UNANSWER_REQUESTCODE&&resultCode==ANSWER_SUCCESS){
            //刷新未回答问题列表；已回答列表下次打开时重新获取
            unansweredList.clear();
            already_answeredList.clear();
            // Selections point at the old unanswered entries, so they are dropped as well.
            checkList.clear();
            getMyAnswer(0,1);
        }
    }

    /**
     * Shows the no-data text when the list for the status is empty; otherwise it copies that list
     * into tempList and redraws. Any other status value changes nothing. When the list is empty,
     * tempList keeps its previous rows while the list view is hidden.
     */
    private void isShowListOrText(int status){
        switch (status){
            case 0:
                if(unansweredList.size()<=0){
                    hitText.setVisibility(View.VISIBLE);
                    hitText.setText(R.string.no_data);
                    listView.setVisibility(View.GONE);
                }else{
                    hitText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    tempList.clear();
                    tempList.addAll(unansweredList);

                    adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                if(already_answeredList.size()<=0){
                    hitText.setVisibility(View.VISIBLE);
                    hitText.setText(R.string.no_data);
                    listView.setVisibility(View.GONE);
                }else{
                    hitText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    tempList.clear();
                    tempList.addAll(already_answeredList);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                if(expiredList.size()<=0){
                    hitText.setVisibility(View.VISIBLE);
                    hitText.setText(R.string.no_data);
                    listView.setVisibility(View.GONE);
                }else{
                    hitText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    tempList.clear();
                    tempList.addAll(expiredList);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Ends the pull indicator on the main thread 2000 ms later; no data is loaded.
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
        // Back closes the screen; other keys go to the default handling.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
