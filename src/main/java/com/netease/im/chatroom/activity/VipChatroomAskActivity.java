/*
 * Shows the questions already posted to a guest chat room and lets the user submit a new one,
 * either free or paid. On create it reads the guest info, news id and room id from the intent,
 * binds the shared items list to the adapter and loads the questions once. Submitting checks the
 * text length and the price, then posts an order. A free question finishes the screen. A paid one
 * stores the returned order number in orderNo and shows a payment dialog. The dialog's choice
 * fetches either an Alipay order string or WeChat pay parameters for that order and hands them to
 * the matching SDK, whose result callback shows a message and finishes on success.
 */
package com.netease.im.chatroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.pay.AlipayUtils;
import com.netease.im.NeteaseCache;
import com.netease.im.chatroom.adapter.QuestionsAdapter;
import com.netease.im.chatroom.module.GuestInfo;
import com.netease.im.chatroom.module.VipChatRoomQuestion;
import com.netease.im.chatroom.module.WXPayInfo;
import com.netease.im.chatroom.thridparty.ChatRoomHttpClient;
import com.netease.im.chatroom.viewholder.ChatRoomsQuestionsHolder;
import com.netease.nim.uikit.JsonUtils;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.garrolix.R;
import com.garrolix.base.http.HttpReuestUtil;
import com.garrolix.base.http.ResponseFuture;
import com.garrolix.base.msg.MsgUtil;
import com.garrolix.config.DemoServers;
import com.garrolix.wechat.WeChaPayManager;
import com.garrolix.wechat.WeChatPayCallBack;
import com.garrolix.widget.PayCustomDialog;
import com.garrolix.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 嘉宾答疑室页面
 */
public class VipChatroomAskActivity extends Activity implements TAdapterDelegate {

    private static final String TAG = VipChatroomAskActivity.class.getSimpleName();
    private GuestInfo mInfo;

    private ListView listView;
    private QuestionsAdapter adapter;
    /**
     * The adapter holds this same list instance, so adding to it and then calling
     * notifyDataSetChanged is enough to show new rows.
     */
    private List<VipChatRoomQuestion> items = new ArrayList<>();

    private EditText addContentEt;
    private ImageView backIv;
    private TextView submitQuestionTv;

    private String newsId;
    private String roomId;
    private EditText priceEdit;
    private RadioGroup mRadioGroup;
    /**
     * True only while the radioFemale button is checked. It decides both whether a price above
     * zero is required and whether the submit reply starts payment or closes the screen.
     */
    private boolean isEaves = false;
    String content, pricestr;
    /**
     * Set from the submit reply's object.orderNo on the paid path and read later by the payment
     * dialog callback. It stays null if the reply had no object.
     */
    private String orderNo;

    /**
     * Tag 1 starts the Alipay sign request and tag 2 the WeChat one, both for the stored orderNo.
     * Any other tag does nothing.
     */
    private PayCustomDialog.DialogOnclikCallBack dialogOnclikCallBack = new PayCustomDialog.DialogOnclikCallBack() {
        @Override
        public void onclikCallBack(int tag) {
            if (tag == 1) {
                getSign(orderNo);
            }
            if (tag == 2) {
                getWXSign(orderNo);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initAdapter, because initAdapter uses the listView that
        // initView finds. The fetch comes last so that refresh always has an adapter to notify.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vip_chatroom_ask);

        Intent intent = getIntent();
        mInfo = intent.getParcelableExtra("GUEST_INFO");
        newsId = intent.getStringExtra("NEWS_ID");
        roomId = intent.getStringExtra("room_id");

        initView();
        initAdapter();

        fetchQuestionsData();
    }

    /**
     * 获取上墙问题数据
     */
    private void fetchQuestionsData() {
        ChatRoomHttpClient.getInstance().fetchQuestionsList(roomId, new ChatRoomHttpClient.ChatRoomHttpCallback<List<VipChatRoomQuestion>>() {
            @Override
            public void onSuccess(List<VipChatRoomQuestion> questions) {
                // Questions are added only while the list is empty, so a repeated success does not
                // duplicate rows. refresh is still called either way.
                if (items.isEmpty()) {
                    items.addAll(questions);
                }
                refresh();
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                // On failure the error is only logged and the list stays as it was.
                LogUtil.d(TAG, "fetch chat room list failed, code:" + code + " errorMsg:" + errorMsg);
            }
        }, this);
    }

    private void refresh() {
        // Posting to the UI thread means the adapter is notified there, whatever thread the
        // callback arrives on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initAdapter() {
        // This activity is passed as the delegate. It supplies one view type
        // (ChatRoomsQuestionsHolder) and marks every row as disabled.
        adapter = new QuestionsAdapter(this, items, this);
        listView.setAdapter(adapter);
    }

    private void initView() {

        backIv = (ImageView) findViewById(R.id.backIv);
        submitQuestionTv = (TextView) findViewById(R.id.submitQuestionTv);
        priceEdit = (EditText) findViewById(R.id.price_id);
        // A decimal number keyboard.
        priceEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        priceEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Typing "." into an empty field inserts "0." instead, so the value never starts
                // with a bare dot.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                // Once the text after the dot, counting the dot, is 3 characters long (for example
                // "12.34"), every further insertion is dropped, wherever the cursor is. This keeps
                // the price to two decimals.
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    int mlength = dest.toString().substring(index).length();
                    if (mlength == 3) {
                        return "";
                    }
                }
                // Returning null accepts the input unchanged.
                return null;
            }
        }});

        // The price stays disabled until the paid option is chosen.
        priceEdit.setEnabled(false);

        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.radioMale:
                        isEaves = false;
                        // Choosing the free option clears the price, so submit parses an empty
                        // string and sends 0.0.
                        priceEdit.setEnabled(false);
                        priceEdit.setText("");
                        break;
                    case R.id.radioFemale:
                        isEaves = true;
                        priceEdit.setEnabled(true);
                        break;

                }

            }

        });

        listView = (ListView) findViewById(R.id.questionsLv);
        addContentEt = (EditText) findViewById(R.id.addContentEt);
        submitQuestionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text must be 10 to 50 characters, bounds included. For example, 9
                // characters is rejected and 50 is accepted.
                content = addContentEt.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    MsgUtil.showMsgShort(VipChatroomAskActivity.this, "请输入要提的问题");
                } else if (content.length() < 10 || content.length() > 50) {
                    MsgUtil.showMsgShort(VipChatroomAskActivity.this, "所提问题字符须在10~50字符");
                } else {
                    pricestr = priceEdit.getText().toString().trim();
                    double price;
                    // An empty price means 0.0. For a free question the price is always empty,
                    // because it is cleared and disabled.
                    if (TextUtils.isEmpty(pricestr)) {
                        price = 0.0;
                    } else {
                        price = Double.parseDouble(pricestr);
                    }
                    // A paid question must have a price above zero. For example, "0.00" parses to
                    // 0 and is refused.
                    if (isEaves && price <= 0) {
                        MsgUtil.showMsgShort(VipChatroomAskActivity.this, "请输入提问金额");
                    } else {

                        submitQuestion(content, price);
                    }
                }

            }
        });

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void submitQuestion(String content, double price) {

        // The progress dialog opened here is closed by onDone, or after a pay sign reply succeeds.
        DialogMaker.showProgressDialog(this, "提交中....", true);
        // The question is posted as a JSON body with questionType "2", the entered money and the
        // guest's yun id as the answerer.
        String url = DemoServers.chatRoomAPIServer() + API_NAME_CHAT_ROOM_QUESTION_ORDER;
        RequestParams params = new RequestParams(url);
        params.addParameter("newsId", newsId);
        params.addParameter("userId", NeteaseCache.getUserId());
        params.addParameter("answerId", mInfo.getYunId());
        params.addParameter("roomId", roomId);
        params.addParameter("questionType", "2");
        params.addParameter("content", content);
        params.addParameter("money", price);
        params.setAsJsonContent(true);
        HttpReuestUtil.requestString(HttpMethod.POST, params, new ResponseFuture<String>(this) {
            @Override
            public void onSuccess(String res) {
                // An empty body is treated the same as a failure code.
                if (StringUtil.isEmpty(res)) {//返回数据为空
                    onDone("问题提交失败！");
                } else {
                    JSONObject response = JsonUtils.parseObjects(res);
                    String code = response.getString("code");
                    // Any code other than "000000" counts as a failed submission.
                    if (!"000000".equals(code)) {
                        onDone("问题提交失败！");
                    } else {
                        // On the paid path the progress dialog is deliberately left showing. The
                        // payment dialog only appears when the reply carries an object with a
                        // non-empty orderNo.
                        if (isEaves) {
                            JSONObject object = response.getJSONObject("object");
                            orderNo = object != null ? object.getString("orderNo") : null;
                            if (object != null && !TextUtils.isEmpty(orderNo)) {
                                PayCustomDialog dialog = new PayCustomDialog(VipChatroomAskActivity.this, R.style.customDialog);
                                dialog.setCallBack(dialogOnclikCallBack);
                                dialog.show();
                            } else {
                                onDone("问题提交失败！");
                            }

                        } else {//问题提交不收费
                            // A free question is done once the server accepts it, so the screen
                            // closes.
                            onDone("问题提交成功");
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onDone("问题提交失败!");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is only logged. Payment outcomes arrive through the SDK callbacks instead.
        Log.e("", "requestCode= " + requestCode + "   resultCode= " + resultCode);
    }

    /**
     * This path is appended to chatRoomAPIServer() to form the submit URL.
     */
    private static final String API_NAME_CHAT_ROOM_QUESTION_ORDER = "order/questionOrder";//提交问题

    /**
     * 获取微信支付签名
     */
    private void getWXSign(String orderNo) {
        String url = DemoServers.chatRoomAPIServer() +"order/wxSign";
        RequestParams params = new RequestParams(url);
        params.addParameter("orderNo",orderNo);

        ChatRoomHttpClient.getInstance().requestGet(params, this, new ChatRoomHttpClient.ChatRoomHttpCallback<String>() {
            @Override
            public void onSuccess(String res) {
                if (StringUtil.isEmpty(res)) {//返回数据为空
                    onDone("问题提交失败！");
                } else {
                    JSONObject response = JsonUtils.parseObjects(res);
                    String code = response.getString("code");
                    String object = response.getString("object");

                    if (!"000000".equals(code) || TextUtils.isEmpty(object)) {
                        onDone("问题提交失败！");
                    } else {
                        // Every "package" is renamed to "packages" so the field is filled into
                        // WXPayInfo and read back through getPackages. String.replace changes each
                        // occurrence, in keys and values alike.
                        object = object.replace("package","packages");
                        WXPayInfo info = JsonUtils.parseObjects( object, WXPayInfo.class);
                        // The parsed info is handed to WXPayEntryActivity as the Serializable
                        // extra "wxpayinfo" before the pay request itself is sent.
                        Intent intent = new Intent(VipChatroomAskActivity.this, WXPayEntryActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("wxpayinfo",info);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        WXPay(info);
                        DialogMaker.dismissProgressDialog();
                    }
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                onDone("问题提交失败!");
            }
        });
    }

    /**
     * Copies the server-signed fields into a PayReq, sends it through an IWXAPI created with the
     * server's appid, and registers a callback under the key "pay". The callback treats ERR_OK as
     * success and finishes the screen. ERR_USER_CANCEL shows a cancel message, and every other
     * code shows a failure message.
     */
    private void WXPay(WXPayInfo info) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, info.getAppid());
        PayReq request = new PayReq();
        request.appId = info.getAppid();
        request.partnerId = info.getPartnerid();
        request.prepayId= info.getPrepayid();
        request.packageValue = info.getPackages();
        request.nonceStr= info.getNoncestr();
        request.timeStamp= info.getTimestamp();
        request.sign= info.getSign();
        msgApi.sendReq(request);
        WeChaPayManager.registerPayCallBack("pay", new WeChatPayCallBack() {
            @Override
            public void payCallBack(int code) {
                if (code == BaseResp.ErrCode.ERR_OK) {
                    MsgUtil.showMsgShort(VipChatroomAskActivity.this, "支付成功");
                    finish();
                } else if (code == BaseResp.ErrCode.ERR_COMM) {
                    MsgUtil.showMsgShort(VipChatroomAskActivity.this, "支付失败");
                } else if (code == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    MsgUtil.showMsgShort(VipChatroomAskActivity.this, "支付取消");
                } else {
                    MsgUtil.showMsgShort(VipChatroomAskActivity.this, "支付失败");
                }
            }
        });
    }

    /**
     * Gets the Alipay order string; a reply with no object is a failure like a non-success code.
     */
    public void getSign(String orderNo) {
        String url = DemoServers.chatRoomAPIServer() + "order/alipaySign";
        RequestParams params = new RequestParams(url);
        params.addParameter("orderNo", orderNo);
        ChatRoomHttpClient.getInstance().requestGet(params, this, new ChatRoomHttpClient.ChatRoomHttpCallback<String>() {
            @Override
            public void onSuccess(String res) {
                if (StringUtil.isEmpty(res)) {//返回数据为空
                    onDone("问题提交失败！");
                } else {
                    JSONObject response = JsonUtils.parseObjects(res);
                    String code = response.getString("code");
                    JSONObject payObject = response.getJSONObject("object");
                    String orderInfo = payObject == null ? null : payObject.getString("orderInfo");

                    if (!"000000".equals(code) || TextUtils.isEmpty(orderInfo)) {
                        onDone("问题提交失败！");
                    } else {
                        // The progress dialog is dismissed right after starting payment; it does
                        // not wait for the payment result.
                        pay(orderInfo);
                        DialogMaker.dismissProgressDialog();
                    }
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                onDone("问题提交失败!");
            }
        });
    }

    /**
     * 支付宝支付
     */
    private void pay(String orderInfo) {
        // Passes the server's order string to AlipayUtils. The screen finishes only when
        // resultStatus is "9000". A status of "8000" or "6004" shows a "processing" message, and
        // anything else shows a failure message.
        AlipayUtils.getInStance().pay(this, orderInfo, new AlipayUtils.PayCallback() {
            @Override
            public void payInfoResult(Map<String, String> result) {
                Log.e("", result.toString());
                if (TextUtils.equals(result.get("resultStatus"), "9000")) {
                    MsgUtil.showMsgShort(VipChatroomAskActivity.this, "支付成功");
                    finish();
                } else if (TextUtils.equals(result.get("resultStatus"), "8000") || TextUtils.equals(result.get("resultStatus"), "6004")) {
                    MsgUtil.showMsgShort(VipChatroomAskActivity.this, "正在处理中");
                } else {
                    MsgUtil.showMsgShort(VipChatroomAskActivity.this, "支付失败！");
                }
            }

            @Override
            public void payFailde() {

            }
        });

    }

    /**
     * Used by every failure path and by the free-question success, so the message and the closing
     * of the progress dialog always happen together.
     */
    private void onDone(String content) {
        MsgUtil.showMsgShort(VipChatroomAskActivity.this, content);
        DialogMaker.dismissProgressDialog();
    }

    @Override
    public int getViewTypeCount() {
        // A single row type, matching the one holder class returned below.
        return 1;
    }

    @Override
    public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
        return ChatRoomsQuestionsHolder.class;
    }

    @Override
    public boolean enabled(int position) {
        // No question row reacts to clicks.
        return false;
    }
}
