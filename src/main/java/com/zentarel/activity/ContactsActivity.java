/*
 * Screen that inflates contacts_layout on creation and looks up the contact_fragment_id view; the
 * rest of its behaviour comes from the UI base class.
 */
package com.zentarel.activity;

import android.os.Bundle;

import com.netease.nim.uikit.common.activity.UI;
import com.garrolix.R;

public class ContactsActivity extends UI{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_layout);
        findViewById(R.id.contact_fragment_id);
    }
}
