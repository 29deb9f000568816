package com.zentarel.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.garrolix.R;
import com.garrolix.RoomTestBase;
import com.netease.nimlib.sdk.ImServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ContactsActivityTest extends RoomTestBase {

    /** Opened as the chat room's 通讯录 button opens it; returns what its contacts part shows. */
    private static String shown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactsActivity.class);
        View contacts = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get().findViewById(R.id.contact_fragment_id);
        // Lets the profile fetches and the list load finish before the text is read.
        settle();
        return texts(contacts);
    }

    @Test
    public void listsTheFriendsByNameOrSaysThereAreNone() {
        signIn("demo01");
        ImServer.get().addFriend("demo01", "demo02"); // after sign-in: the profiles must be fetched
        ImServer.get().addFriend("demo01", "guest01");
        assertEquals("小红\n张教授\n", shown());
        // guest02 has no friends, so only the empty-list text is shown.
        signIn("guest02");
        assertEquals("暂无联系人\n", shown());
    }
}
