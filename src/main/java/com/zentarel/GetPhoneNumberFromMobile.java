/*
 * Reads the name and number of every phone entry from the contacts provider into a map keyed by
 * number, in the order the provider returns them.
 */
package com.zentarel;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.zentarel.module.PhoneInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 读取手机通讯录（联系人 provider）中的号码
 */
public class GetPhoneNumberFromMobile {

    /**
     * 号码 -> 联系人；号码按通讯录里存的原样作为 key。读不到通讯录时为空。
     */
    public static Map<String, PhoneInfo> getPhoneNumberFromMobile(Context context) {
        Map<String, PhoneInfo> map = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return map;
        }
        try {
            while (cursor.moveToNext()) {
                // Columns are read by their position in the projection: 0 is the display name and
                // 1 is the number.
                String number = cursor.getString(1);
                if (number != null) {
                    // A number seen twice keeps its first place but takes the later name: two
                    // contacts both saved as 123 leave one entry named after the second.
                    map.put(number, new PhoneInfo(cursor.getString(0), number));
                }
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return map;
    }
}
