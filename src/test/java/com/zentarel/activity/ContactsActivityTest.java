package com.zentarel.activity;

import static org.junit.Assert.assertNotNull;

import com.garrolix.R;
import com.garrolix.RoomTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactsActivityTest extends RoomTestBase {

    @Test
    public void opensWithItsContactsView() {
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.contact_fragment_id));
    }
}
