/*
 * Lets a guest room's end time be pushed later and its notice edited, then posts both to the
 * server. The GuestRoom arrives as a serializable extra, and the screen closes if the intent or
 * the extra is missing. Choosing a new end time runs a date dialog and then a time dialog, which
 * together set lastTime, while endTime keeps the original value for comparison. Confirm closes
 * without a request when the time is unchanged, rejects an earlier time or an empty notice, or
 * calls updateTime. On code "000000", updateTime returns the new time to the caller and finishes.
 */
package com.netease.im.chatroom.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.netease.im.NeteaseCache;
import com.netease.im.chatroom.module.GuestRoom;
import com.netease.im.utils.DateUtils;
import com.netease.im.utils.DialogMakers;
import com.garrolix.R;
import com.garrolix.base.http.HttpReuestUtil;
import com.garrolix.base.http.ResponseFuture;
import com.garrolix.base.msg.MsgUtil;
import com.garrolix.config.DemoServers;
import com.garrolix.widget.module.GuDuoDatePickerDialogListener;
import com.garrolix.widget.module.GuDuoDateTimePicker;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 修改嘉宾开始结束时间页面
 */

public class ModifyRoomTimeActivity extends Activity implements View.OnClickListener {

    private TextView start_tv_time,end_tv_time;

    private EditText notice_edit;

    private TextView cancel_two_tv,confirm_tv;

    private ImageView modify_next_id;

    private GuDuoDateTimePicker guDuoDatePicker;

    /**
     * The date from the first dialog is held here until the time dialog completes; month is stored
     * 1-based.
     */
    private int day,month,year;

    private GuestRoom guestRoom;

    private Date date,dates;

    /**
     * endTime is the room's end time on entry and never changes; lastTime starts equal to it and
     * takes each newly picked time.
     */
    private long endTime,lastTime;
    private String notice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            MsgUtil.showMsgShort(this,"进入失败");
            finish();
            return;
        }
        guestRoom = (GuestRoom) intent.getSerializableExtra("guestRoom");
        if (guestRoom == null ) {
            MsgUtil.showMsgShort(this,"进入失败");
            finish();
            return;
        }
        setContentView(R.layout.modify_room_time_layout);
        initView();
    }

    private void initView() {

        start_tv_time = (TextView) findViewById(R.id.start_tv_time);
        start_tv_time.setText(DateUtils.msecToDate(guestRoom.getRoom().getStartTime()));

        end_tv_time = (TextView) findViewById(R.id.end_tv_time);
        end_tv_time.setText(DateUtils.msecToDate(guestRoom.getRoom().getEndTime()));
        // Both the end-time text and the arrow open the picker; the start time is display only.
        end_tv_time.setOnClickListener(this);
        modify_next_id = (ImageView) findViewById(R.id.modify_next_id);
        modify_next_id.setOnClickListener(this);

        notice_edit = (EditText) findViewById(R.id.notice_edit);
        notice_edit.setText(guestRoom.getRoom().getNotice());

        cancel_two_tv = (TextView) findViewById(R.id.cancel_two_tv);
        cancel_two_tv.setOnClickListener(this);

        confirm_tv = (TextView) findViewById(R.id.confirm_tv);
        confirm_tv.setOnClickListener(this);

        endTime = guestRoom.getRoom().getEndTime();
        lastTime = guestRoom.getRoom().getEndTime();
        notice = guestRoom.getRoom().getNotice();


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_next_id:
            case R.id.end_tv_time:
                // The picker is created on first use and reused afterwards.
                if(guDuoDatePicker == null) {
                    guDuoDatePicker = new GuDuoDateTimePicker();
                }
                guDuoDatePicker.open(this,datePickerDialogListener);
                break;
            case R.id.cancel_two_tv:
                finish();
                break;
            case R.id.confirm_tv:
                // Unchanged time closes without a request, even if the notice was edited. For a
                // room ending at 18:00, picking 17:30 shows the message and keeps the screen open,
                // while picking 18:30 goes on to the notice check.
                if (endTime == lastTime) {
                    finish();
                }else if (lastTime < endTime ) {
                    MsgUtil.showMsgShort(this,"延迟时间必须大于结束时间!");
                }else {
                    notice = notice_edit.getText().toString();
                    if (TextUtils.isEmpty(notice)) {
                        MsgUtil.showMsgShort(this,"公告不能为空!");
                    }else {
                        // 修改时间
                        updateTime();
                    }
                }
                break;
        }
    }

    GuDuoDatePickerDialogListener datePickerDialogListener = new GuDuoDatePickerDialogListener() {
        @Override
        public void onDateSet(DatePicker view, int years, int monthOfYear, int dayOfMonth) {
            Log.e("", "year: " + years + " month: " + monthOfYear + " day: " + dayOfMonth);
            year = years;
            // DatePicker months are 0-based, so monthOfYear 0 becomes month 1, written as "01".
            month = monthOfYear+1;
            day = dayOfMonth;
            // Opens the time dialog straight away with the same listener, so onTimeSet finishes
            // the chain using the stored date.
            guDuoDatePicker.openTime(ModifyRoomTimeActivity.this, datePickerDialogListener);

        }

        @Override
        public void onDismiss(DialogInterface dialog) {

        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            Log.e("", "hourOfDay: " + hourOfDay + " minute: " + minute);
            // Builds a yyyy-MM-dd HH:mm string from the stored date and the picked time; month 3,
            // day 7 and 9:05 give "-03-07 09:05" after the year.
            String time = year + "-"+ getTimeStr(month) + "-" + getTimeStr(day)+" " + getTimeStr(hourOfDay)+ ":" + getTimeStr(minute);
            lastTime = DateUtils.dateToStamp(time);
            // The label is reformatted from the parsed stamp, so it shows the time actually stored
            // in lastTime.
            end_tv_time.setText(getTime(new Date(lastTime)));
        }
    };

    /**
     * Left-pads to two digits: 9 becomes "09", while 12 stays "12".
     */
    private String getTimeStr(int time) {
        String times = time+"";
        if (time < 10) {
            times = "0" + times;
        }
        return times;
    }

    private String getTime(Date date) {
        // A new formatter per call, using the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }


    private void updateTime() {


        DialogMakers.showLoadingDialog(this, "提交...", false);
        String url = DemoServers.chatRoomAPIServer() + "guest/updateRoomTime";
        RequestParams params = new RequestParams(url);
        params.addParameter("roomId", guestRoom.getRoom().getRoomId());
        params.addParameter("userId", NeteaseCache.getUserId());
        // Sends lastTime in milliseconds under endTimes, alongside the room id, the cached user id
        // and the trimmed-free notice text, as a JSON body.
        params.addParameter("endTimes",lastTime);
        params.addParameter("notice",notice);
        params.setAsJsonContent(true);
        HttpReuestUtil.requestString(HttpMethod.POST, params,new ResponseFuture<String>(this) {
            @Override
            public void onSuccess(String res) {
                DialogMakers.dismissProgressDialog();
                JSONObject response = JSONObject.parseObject(res);
                String code = response.get("code").toString();
                // Any code other than "000000" shows the server's desc and keeps the screen open
                // for another try.
                if (!"000000".equals(code)) {
                    MsgUtil.showMsgShort(ModifyRoomTimeActivity.this,response.getString("desc"));
                }else {
                    MsgUtil.showMsgShort(ModifyRoomTimeActivity.this, "修改成功");
                    // The caller gets the new end time under result code VipInteractActivity.UPDATE_TIME_RESULT_CODE.
                    setResult(VipInteractActivity.UPDATE_TIME_RESULT_CODE,new Intent().putExtra("endTime",lastTime));
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On a network error, dismisses the dialog and shows a failure toast; the screen
                // stays open.
                DialogMakers.dismissProgressDialog();
                MsgUtil.showMsgShort(ModifyRoomTimeActivity.this, "修改失败!");
            }
        });


    }
}
