/*
 * Keeps contacts, phone rows and email rows in memory as maps keyed by ContactsContract column
 * names. Queries are answered by copying the requested projection columns into a MatrixCursor.
 * install registers the provider, and add fills it through a chained builder before the code under
 * test queries.
 */
package com.cyvidex.messenger;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's contacts (the host's part): answers the queries ContactsHelper makes on
 * contacts, phones, emails and phone lookups.
 */
public class FakeContactsProvider extends TestHost.Provider {

    private final List<Map<String, Object>> contacts = new ArrayList<>();
    private final List<Map<String, Object>> phones = new ArrayList<>();
    private final List<Map<String, Object>> emails = new ArrayList<>();

    /**
     * Robolectric creates the provider and registers it for ContactsContract.AUTHORITY, so queries
     * on that authority reach this instance.
     */
    public static FakeContactsProvider install() {
        return Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
    }

    public FakeContactsProvider add(long id, String name, List<String> numbers, String... addresses) {
        Map<String, Object> contact = new HashMap<>();
        contact.put(ContactsContract.Contacts._ID, id);
        contact.put(ContactsContract.Contacts.LOOKUP_KEY, "lookup" + id);
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        contacts.add(contact);
        for (String number : numbers) {
            // Every number is stored as a mobile phone, and every address as a home email.
            phones.add(data(id, number, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE));
        }
        for (String address : addresses) {
            emails.add(data(id, address, ContactsContract.CommonDataKinds.Email.TYPE_HOME));
        }
        return this;
    }

    public FakeContactsProvider add(long id, String name, String number) {
        return add(id, name, Arrays.asList(number));
    }

    private static Map<String, Object> data(long id, String value, int type) {
        Map<String, Object> row = new HashMap<>();
        row.put(ContactsContract.Data.CONTACT_ID, id);
        row.put(ContactsContract.Data.DATA1, value);
        row.put(ContactsContract.Data.DATA2, type);
        return row;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        List<Map<String, Object>> rows;
        // Phone and email rows match on CONTACT_ID by default; the contacts path switches the key
        // to _ID.
        String key = ContactsContract.Data.CONTACT_ID;
        if (path.get(0).equals("phone_lookup")) {
            rows = new ArrayList<>();
            // Lookup works on trailing digits: non-digits are stripped from both sides. For
            // example, "123-45" becomes 12345 and matches a stored "99 12345".
            String digits = path.get(1).replaceAll("\\D", "");
            for (Map<String, Object> phone : phones) {
                if (((String) phone.get(ContactsContract.Data.DATA1)).replaceAll("\\D", "").endsWith(digits)) {
                    // The whole contact row is added, so the projection can name contact columns.
                    // A number shared by two contacts yields both, and a number listed twice
                    // yields its contact twice.
                    rows.add(byId(phone.get(ContactsContract.Data.CONTACT_ID)));
                }
            }
        } else if (path.get(0).equals("contacts")) {
            rows = contacts;
            key = ContactsContract.Contacts._ID;
        } else {
            // Any other path is a data path whose second segment picks phones; anything else there
            // picks emails.
            rows = path.get(1).equals("phones") ? phones : emails;
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            // Only the first selection argument is compared, as text, with the key column; the
            // selection string itself is ignored.
            if (selectionArgs == null || String.valueOf(row.get(key)).equals(selectionArgs[0])) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    private Map<String, Object> byId(Object id) {
        for (Map<String, Object> contact : contacts) {
            if (contact.get(ContactsContract.Contacts._ID).equals(id)) {
                return contact;
            }
        }
        return null;
    }
}
