/**
 * Stand-in for the phone's contacts provider (Android's ContactsProvider, authority
 * ContactsContract.AUTHORITY), which Robolectric does not have (stubs/): it keeps in memory the
 * raw contacts and data rows that the phone's owner inserts (a StructuredName row and Phone rows
 * per raw contact), and answers queries of ContactsContract.CommonDataKinds.Phone.CONTENT_URI with
 * the columns display_name and data1 (the number). A test or try-out installs it with
 * Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY).
 */
package phonecontacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsProvider extends ContentProvider {

    private long lastRawContactId;
    /** raw contact id -> display name */
    private final Map<Long, String> names = new HashMap<>();
    /** Phone rows: {raw contact id, number} */
    private final List<Object[]> phones = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (uri.equals(RawContacts.CONTENT_URI)) {
            return ContentUris.withAppendedId(uri, ++lastRawContactId);
        }
        if (!uri.equals(Data.CONTENT_URI)) {
            throw new IllegalArgumentException("not kept here: " + uri);
        }
        long raw = values.getAsLong(Data.RAW_CONTACT_ID);
        String mime = values.getAsString(Data.MIMETYPE);
        if (StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
            names.put(raw, values.getAsString(StructuredName.DISPLAY_NAME));
        } else if (Phone.CONTENT_ITEM_TYPE.equals(mime)) {
            phones.add(new Object[]{raw, values.getAsString(Phone.NUMBER)});
        }
        // Android returns the new row's id; this returns the count of kept rows.
        return ContentUris.withAppendedId(uri, names.size() + phones.size());
    }

    /** Phone.CONTENT_URI only, every row (selection and order are not used by the app). */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!uri.equals(Phone.CONTENT_URI)) {
            throw new IllegalArgumentException("not kept here: " + uri);
        }
        String[] columns = projection != null ? projection : new String[]{Phone.DISPLAY_NAME, Phone.NUMBER};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] phone : phones) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                if (Phone.DISPLAY_NAME.equals(columns[i])) {
                    row[i] = names.get(phone[0]);
                } else if (Phone.NUMBER.equals(columns[i])) {
                    row[i] = phone[1];
                } else {
                    throw new IllegalArgumentException("no column " + columns[i]);
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Android's provider gives each URI its MIME type; this stub gives null.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Android's provider supports deletes and updates, but this stub throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
