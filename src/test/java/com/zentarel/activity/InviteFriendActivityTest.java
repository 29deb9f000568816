/*
 * Loads three phone contacts into Robolectric's contacts provider, opens InviteFriendActivity for
 * a room and checks its merged list: IM friends first with an in-app invite, then phone contacts
 * that match no friend with an SMS invite. Tapping a friend opens InvitationActivity with the
 * account and room, tapping a contact opens an SMS composer, a number with spaces starts nothing,
 * and a missing room id shows a toast instead of the list.
 */
package com.zentarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.ListView;

import com.garrolix.R;
import com.garrolix.RoomTestBase;
import com.netease.nimlib.sdk.ImServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import phonecontacts.ContactsProvider;

public class InviteFriendActivityTest extends RoomTestBase {

    @Before
    public void phoneContacts() {
        // Registers ContactsProvider under ContactsContract.AUTHORITY so the resolver reaches it;
        // it must be in place before the inserts below.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // Matches demo02's mobile, so this contact folds into demo02's friend row, shown under the
        // IM name 小红, and is not listed again.
        addContact("红红", "13800000002"); // demo02's mobile
        addContact("老王", "13900000009");
        addContact("老李", "139 0000 0008");
    }

    /** As the phone's owner saves a contact: a raw contact with a name row and a number row. */
    public static void addContact(String name, String number) {
        ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
        // Inserting an empty raw contact returns its URI, and parseId takes the new row id from
        // it.
        long id = ContentUris.parseId(r.insert(RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, id);
        v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        v.put(StructuredName.DISPLAY_NAME, name);
        r.insert(Data.CONTENT_URI, v);
        // Reusing v keeps RAW_CONTACT_ID; Phone.NUMBER and StructuredName.DISPLAY_NAME both name
        // the data1 column, so the number replaces the name in the second row.
        v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        v.put(Phone.NUMBER, number);
        r.insert(Data.CONTENT_URI, v);
    }

    private InviteFriendActivity open(String roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteFriendActivity.class).putExtra("room_id", roomId);
        return Robolectric.buildActivity(InviteFriendActivity.class, intent).setup().get();
    }

    /** Taps the invite label of the row. */
    private static void tap(ListView list, int row) {
        // Builds a fresh row view through the adapter rather than the on-screen child and clicks
        // its invite label, relying on getView to attach the click handler.
        list.getAdapter().getView(row, null, list).findViewById(R.id.invite_tv).performClick();
    }

    private ListView friendsListed() {
        signIn("demo01");
        ImServer.get().addFriend("demo01", "demo02"); // after sign-in: the profile must be fetched
        final ListView list = (ListView) open("5040334").findViewById(R.id.invite_list_id);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is set only once friends and contacts are loaded.
                return list.getAdapter() != null;
            }
        });
        return list;
    }

    @Test
    public void friendsAndOtherContactsAreListedOnceAndOpenTheirInvitation() {
        ListView list = friendsListed();
        // Three rows: demo02 (also standing for 红红's number), 老王 and 老李.
        assertEquals(3, list.getAdapter().getCount());
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            rows.append(texts(list.getAdapter().getView(i, null, list)));
        }
        // A friend row shows the IM name and 大爆料邀请; contact rows show the name, the number as
        // stored and 短信邀请.
        assertEquals("小红\n大爆料邀请\n老王\n13900000009\n短信邀请\n老李\n139 0000 0008\n短信邀请\n", rows.toString());

        tap(list, 0);
        Intent invite = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InvitationActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("demo02", invite.getStringExtra("account"));
        assertEquals("5040334", invite.getStringExtra("room_id"));

        tap(list, 1);
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS goes to the row's number through an smsto URI, with the invite text in sms_body.
        assertEquals("smsto:13900000009", sms.getDataString());
        assertEquals("咕哆泡妞神器有无尽的美女在等你 come on baby ：www.baidu.com", sms.getStringExtra("sms_body"));
    }

    @Test
    public void numberFailingThePhoneCheckSendsNothing() {
        // Row 2 is 老李, whose number "139 0000 0008" contains spaces; tapping it starts no
        // activity.
        tap(friendsListed(), 2);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void withoutRoomIdShowsItsToast() {
        // Without a room id the activity shows no invite list at all, only the toast.
        assertNull(open(null).findViewById(R.id.invite_list_id));
        assertEquals("邀请失败", ShadowToast.getTextOfLatestToast());
    }
}
