/*
 * Saves and reads favorite contacts in the Favorite table, filtering every query, insert and
 * delete by the username from Preferences so that each logged-in user sees only their own
 * favorites. applyFavorites loads the id set once and flags each contact in a list. addFavorite
 * and deleteFavorite change single entries. Methods that open the shared database close it when
 * they are done, and database errors are mostly printed and swallowed rather than thrown.
 */
package com.cyvidex.messenger.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvidex.messenger.models.Contact;
import com.cyvidex.messenger.utils.Preferences;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FavoriteStore {

    /**
     * Reads the contactIds of the current user only. Any failure yields an empty or partial set.
     */
    private static Set getFavoriteIds(Context context) {
        Set contactIds = new HashSet();
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
        Cursor c = null;

        try {
            // Rows of other users are excluded by the logged_in_user argument. Ids go into the set
            // as Long values from getLong, and a failure partway returns whatever was read so far.
            c = db.query("Favorite", new String[]{"contactId"}, "logged_in_user = ?", new String[]{Preferences.getUsername(context)}, null, null, null);
            while (c.moveToNext()) {
                contactIds.add(c.getLong(c.getColumnIndex("contactId")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }

            if (db != null) {
                db.close();
            }
        }

        return contactIds;
    }

    /**
     * A null contact is ignored. Otherwise removal is done by the contact's id through
     * deleteFavorite.
     */
    public static void removeFavorite(Context context, Contact contact) {
        if (contact != null) {
            deleteFavorite(context, contact.getId());
        }
    }

    /**
     * Every contact in the list is overwritten, so one whose id isn't in the current user's set is
     * set to not favorite. A null or empty list returns without reading the database.
     */
    public static void applyFavorites(Context context, List contacts) {
        if (contacts != null && !contacts.isEmpty()) {
            Set favoriteIds = getFavoriteIds(context);
            Iterator iterator = contacts.iterator();

            Contact contact;
            while (iterator.hasNext()) {
                contact = (Contact) iterator.next();
                contact.setFavorite(favoriteIds.contains(contact.getId()));
            }
        }
    }

    public static boolean isFavorite(Context context, long contactId) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        Cursor c = null;

        boolean hasEntry;
        try {
            if (db == null) {
                db = DatabaseHelper.getInstance(context).getReadableDatabase();
            }
            String selection = "contactId = ? AND logged_in_user = ?";
            String username = Preferences.getUsername(context);
            String[] selectionArgs = new String[]{String.valueOf(contactId), username};
            // The limit of "1" is enough because only existence matters, and a duplicate row still
            // yields true. Any query failure returns false.
            c = db.query("Favorite", null, selection, selectionArgs, null, null, null, "1");
            hasEntry = c.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (c != null) {
                c.close();
            }

            if (db != null) {
                db.close();
            }
        }

        return hasEntry;
    }

    public static void addFavorite(Context context, long contactId) {
        try {
            // check if contactId already is a favorite
            // if it is, don't add it.
            if (isFavorite(context, contactId)) {
                return;
            }

            // otherwise, all clear, go ahead and add to database.
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
            db.insert("Favorite", null, favoriteValues(context, contactId));
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteFavorite(Context context, long contactId) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();

        try {
            // Removes every row matching this contact and user, so any duplicate rows are deleted
            // as well.
            db.delete("Favorite", "contactId = ? AND logged_in_user = ?",
                    new String[]{String.valueOf(contactId), Preferences.getUsername(context)});
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (db != null) {
            db.close();
        }
    }

    /**
     * Sets logged_in_user explicitly, so the new row matches the selection used by isFavorite,
     * getFavoriteIds and deleteFavorite rather than the column default fixed at class load.
     */
    private static ContentValues favoriteValues(Context context, long contactId) {
        ContentValues values = new ContentValues();
        values.put("contactId", Long.valueOf(contactId));
        values.put("logged_in_user", Preferences.getUsername(context));
        return values;
    }
}
