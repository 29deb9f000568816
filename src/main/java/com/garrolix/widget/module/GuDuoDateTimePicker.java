/*
 * Opens the platform date and time dialogs and uses the same listener object for both the pick and
 * the dismiss events. Picking a value also closes the dialog, so onDismiss fires after a pick as
 * well and does not on its own mean the user cancelled.
 */
package com.garrolix.widget.module;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import java.util.Calendar;

/**
 * 日期时间选择：open 打开日期选择框，调用方在 onDateSet 里再用 openTime 打开时间选择框（24 小时制）；
 * 两者都从当前时间开始
 */
public class GuDuoDateTimePicker {

    public void open(Context context, GuDuoDatePickerDialogListener listener) {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
        DatePickerDialog dialog = new DatePickerDialog(context, listener,
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dialog.setOnDismissListener(listener);
        dialog.show();
    }

    public void openTime(Context context, GuDuoDatePickerDialogListener listener) {
        Calendar now = Calendar.getInstance();
        TimePickerDialog dialog = new TimePickerDialog(context, listener,
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
        dialog.setOnDismissListener(listener);
        dialog.show();
    }
}
