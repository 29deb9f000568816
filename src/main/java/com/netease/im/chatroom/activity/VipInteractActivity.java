/*
 * Opens the guest interaction room for a news item. start launches it with the news id, and
 * onCreate finishes at once if the id is missing. Otherwise it posts to guest/intoGuestRoom,
 * parses the reply into guestRoom and roomId, and then initialises the embedded
 * VipInteractFragment, retrying every 50 ms until the fragment is found. Results from other
 * screens either switch to a history room or update the room's end time and re-init the fragment.
 * Leaving by the back view or the back key logs out of IM before finishing.
 */
package com.netease.im.chatroom.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.netease.im.NeteaseCache;
import com.netease.im.chatroom.fragment.VipInteractFragment;
import com.netease.im.chatroom.module.GAGContain;
import com.netease.im.chatroom.module.GuestRoom;
import com.netease.im.utils.DateUtils;
import com.netease.im.utils.DialogMakers;
import com.netease.nim.uikit.JsonUtils;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.garrolix.IMLogin;
import com.garrolix.R;
import com.garrolix.base.http.HttpReuestUtil;
import com.garrolix.base.http.ResponseFuture;
import com.garrolix.base.msg.MsgUtil;
import com.garrolix.config.DemoServers;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 嘉宾互动室
 */

public class VipInteractActivity extends FragmentActivity {

    private static final String TAG = VipInteractActivity.class.getSimpleName();

    public static final int NO_GUEST_GAG = 1;
    public static final int HISTORY_GAG = 2;
    public static final int NO_TIME_GAG = 3;
    public static final int OVER_GAG = 4;

    private String newsId;
    private String roomId;
    private TextView titleText;
    private Handler handler = new Handler();
    private GuestRoom guestRoom;
    private VipInteractFragment vipInteractFragment;
    private LinearLayout rootView;
    /**
     * Each request code is checked together with its matching result code in onActivityResult.
     */
    public static final int HISTORY_REQ_CODE = 201;
    public static final int HISTORY_RESULT_CODE = 202;

    public static final int UPDATE_TIME_CODE = 203;
    public static final int UPDATE_TIME_RESULT_CODE = 204;

    /**
     * 启动嘉宾互动室
     */
    public static void start(Context context, String newsId) {
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity context. An empty newsId
        // is not put into the intent, so onCreate will then finish.
        Intent intent = new Intent();
        intent.setClass(context, VipInteractActivity.class);
        if (!StringUtil.isEmpty(newsId))
            intent.putExtra("NEWS_ID", newsId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated without a parent and used directly as the content view.
        rootView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.chat_room_vip_interact_tab, null);
        setContentView(rootView);
        newsId = getIntent().getStringExtra("NEWS_ID");
        // A missing news id shows an error and closes the screen before any view setup or request.
        if (getIntent() == null || TextUtils.isEmpty(newsId)) {
            Toast.makeText(this, "进入嘉宾互动室失败", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            initView();

            getGuestRoomId();
        }
    }

    private void initView() {
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("嘉宾互动室");

        View backLinear = findViewById(R.id.back_linear);
        backLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // IM logout comes before finishing, the same as on the back key.
                IMLogin.logout();
                VipInteractActivity.this.finish();
            }
        });
    }

    private void initVipInteractFragment() {
        // The fragment is declared in the layout and found by id. The method relies on guestRoom
        // already being set, so it is only called after a successful room reply.
        vipInteractFragment = (VipInteractFragment) getSupportFragmentManager().findFragmentById(R.id.vip_interact_fragment);
        if (vipInteractFragment != null) {
            vipInteractFragment.init(guestRoom, newsId);
            // Guests get speaking turned off and non-guests get it turned on.
            vipInteractFragment.setIsSpeak(!guestRoom.getIsGuest());
        } else {
            // 碎片尚未就绪时稍后重试
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initVipInteractFragment();
                }
            }, 50);
        }
    }

    private GAGContain getGag() {
        GAGContain gagContain = new GAGContain();
        guestRoom.getIsGuest();
        guestRoom.getNowTime();
        guestRoom.getRoom().getStartTime();
        guestRoom.getRoom().getEndTime();

        return gagContain;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A history result must carry a non-empty room_id. The fragment then switches to that room
        // and has speaking enabled, and the title shows the end time (0 if the extra is absent) as
        // a date.
        if (requestCode == HISTORY_REQ_CODE && resultCode == HISTORY_RESULT_CODE) {
            if (data != null) {
                String roomid = data.getStringExtra("room_id");
                if (!TextUtils.isEmpty(roomid)) {
                    roomId = roomid;
                    vipInteractFragment.setRoomId(roomId);
                    long endTime = data.getLongExtra("end_time", 0);
                    titleText.setText(DateUtils.msecToDate(endTime));
                    vipInteractFragment.setIsSpeak(true);
                    vipInteractFragment.changeAllImg();
                }
            }
        }
        if (requestCode == UPDATE_TIME_CODE && resultCode == UPDATE_TIME_RESULT_CODE) {
            if (data != null) {
                // If the endTime extra is absent, -1 is stored as the room's end time before the
                // fragment is re-initialised.
                long endTime = data.getLongExtra("endTime", -1);
                guestRoom.getRoom().setEndTime(endTime);
                vipInteractFragment.init(guestRoom, newsId);
            }
        }
    }

    /**
     * 获取嘉宾房间id
     */
    private void getGuestRoomId() {
        // This loading dialog is dismissed in both onSuccess and onError.
        DialogMakers.showLoadingDialog(this, "加载中...", false);
        RequestParams params = new RequestParams(DemoServers.chatRoomAPIServer() + "guest/intoGuestRoom");
        params.addParameter("newsId", newsId);
        params.addParameter("userId", NeteaseCache.getUserId());
        HttpReuestUtil.requestString(HttpMethod.POST, params, new ResponseFuture<String>(this) {
            @Override
            public void onSuccess(String res) {
                DialogMakers.dismissProgressDialog();
                JSONObject response = JSONObject.parseObject(res);
                String code = response.get("code").toString();
                String room = response.getString("object");
                // Success needs code "000000" and a non-null object. Otherwise the server's desc
                // is shown and the screen closes.
                if ("000000".equals(code) && room != null) {
                    // 解析数据，获取嘉宾的房间id
                    guestRoom = JsonUtils.parseObjects(room, GuestRoom.class);
                    roomId = guestRoom.getRoom().getRoomId();
                    // A room with an empty room id is treated as a failure to enter.
                    if(TextUtils.isEmpty(roomId)){
                        failde("进入嘉宾互动室失败");
                    }else {
                        initVipInteractFragment();
                    }

                } else {
                    failde(response.getString("desc"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error is logged with its cause, the loading dialog is closed, and the screen
                // finishes.
                super.onError(ex, isOnCallback);
                LogUtil.e(TAG, ex.getMessage(), ex);
                DialogMakers.dismissProgressDialog();
                failde("进入嘉宾互动室失败");
            }


        });
    }

    /**
     * Every failure path ends here, showing the message and closing the screen.
     */
    private void failde(String message) {
        MsgUtil.showMsgShort(this, message);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here. It logs out of IM and finishes, while other keys keep
        // their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            IMLogin.logout();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
