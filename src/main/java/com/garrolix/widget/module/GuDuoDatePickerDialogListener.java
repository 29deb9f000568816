package com.garrolix.widget.module;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

/**
 * GuDuoDateTimePicker 的回调：选定日期、选定时间、对话框关闭
 */
public interface GuDuoDatePickerDialogListener extends DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, DialogInterface.OnDismissListener {
}
