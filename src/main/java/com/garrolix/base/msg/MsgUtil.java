/*
 * Toast.makeText needs a thread with a Looper, normally the main thread, so call this from there.
 */
package com.garrolix.base.msg;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示消息
 */
public class MsgUtil {

    /**
     * 短时间显示的 Toast
     */
    public static void showMsgShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
