/*
 * Keeps a SQLite table, ChatTracker, that maps a contact's lookup key and a normalized phone
 * number (stored as username) to a chat id. Lookups go by lookup key, by a list of phones, or by
 * an exact username, and they return "" when no row matches. saveChatId writes numbers through
 * NumberNormalizer and getChatIdForPhones normalizes each number before it queries, so those two
 * agree on format. getChatIdByUsername does no normalizing, so its caller must pass a number
 * already in stored form.
 */
package com.cyvidex.messenger.contacts;

import util.phone.NumberNormalizer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cyvidex.messenger.models.Contact;

import java.util.List;

public class ChatTrackerManager {

    /**
     * Null or empty fields are left out, so an update keeps their old column values; for example,
     * a null lookup key updates only username and chatId. Because of this, a stored row never
     * holds an empty string in these columns.
     */
    private static ContentValues buildValues(String lookupKey, String username, String chatId) {
        ContentValues values = new ContentValues();
        if (lookupKey != null && !lookupKey.isEmpty()) {
            values.put("lookupKey", lookupKey);
        }
        if (username != null && !username.isEmpty()) {
            values.put("username", username);
        }
        if (chatId != null && !chatId.isEmpty()) {
            values.put("chatId", chatId);
        }
        return values;
    }

    /**
     * The contact must be non-null, since its lookup key is read straight away.
     */
    public static String getChatIdForContact(Context context, Contact contact) {
        return getChatIdByLookupKey(context, contact.getLookupKey());
    }

    /**
     * A null or empty key returns "" without opening the database. Only the first matching row is
     * read.
     */
    public static String getChatIdByLookupKey(Context context, String lookupKey) {
        String chatId = "";

        if (lookupKey != null && !lookupKey.isEmpty()) {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
            Cursor cursor = db.query("ChatTracker", null, "lookupKey = ?", new String[]{lookupKey}, null, null, null);
            if (cursor.moveToFirst()) {
                chatId = cursor.getString(cursor.getColumnIndex("chatId"));
                cursor.close();
                db.close();
            } else {
                cursor.close();
                db.close();
            }
        }
        return chatId;
    }

    /**
     * Phones are tried in list order and the first number with a row wins; if the second phone
     * matches, its chat id is returned. An empty list returns "".
     */
    public static String getChatIdForPhones(Context context, List<Contact.Phone> phones) {
        String chatId;
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
        for (Contact.Phone phone : phones) {
            Cursor cursor = db.query("ChatTracker", null, "username = ?", new String[]{ NumberNormalizer.normalize(phone.getNumber())}, null, null, null);
            if (cursor.moveToFirst()) {
                chatId = cursor.getString(cursor.getColumnIndex("chatId"));
                cursor.close();
                db.close();
                return chatId;
            }
            cursor.close();
        }
        db.close();
        return "";
    }

    // Updates the row matching the lookup key, else the row matching the normalized phone, else inserts a new row.
    public static void saveChatId(Context context, String lookupKey, String phone, String chatId) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();

        phone = NumberNormalizer.normalize(phone);
        ContentValues values = buildValues(lookupKey, phone, chatId);

        Cursor lookupKeyCursor;
        Cursor phoneCursor;

        // A null key is bound as "", which no stored row has, so the phone match is used.
        lookupKeyCursor = db.query("ChatTracker", null, "lookupKey = ?", new String[]{lookupKey == null ? "" : lookupKey}, null, null, null);
        if (lookupKeyCursor.moveToFirst()) {
            // Every row with this lookup key gets the new values.
            db.update("ChatTracker", values, "lookupKey = ?", new String[]{lookupKey});
        } else {
            phoneCursor = db.query("ChatTracker", null, "username = ?", new String[]{phone}, null, null, null);
            if (phoneCursor.moveToFirst()) {
                // Matching by phone also writes the lookup key, when one is given, into that row,
                // so later lookups by key find it.
                db.update("ChatTracker", values, "username = ?", new String[]{phone});
            } else {
                db.insert("ChatTracker", null, values);
            }
            phoneCursor.close();
        }


        lookupKeyCursor.close();
        db.close();
    }

    /**
     * The match is exact and only the first matching row is used.
     */
    public static String getChatIdByUsername(Context context, String username) {
        String chatId;

        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.query("ChatTracker", null, "username = ?", new String[]{username}, null, null, null);
        if (cursor.moveToFirst()) {
            chatId = cursor.getString(cursor.getColumnIndex("chatId"));
            cursor.close();
            db.close();
            return chatId;
        } else {
            cursor.close();
            db.close();
            return "";
        }

    }

    /**
     * Every row with this chat id is removed. Any exception is logged at debug level and
     * swallowed, so callers cannot tell whether the delete happened.
     */
    public static void deleteChat(Context context, String chatId) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        try {
            db.delete("ChatTracker", "chatId = ?", new String[]{chatId});
        } catch (Exception e) {
            Log.d("ChatTrackerManager", "Failed to delete chat " + chatId + " from chat tracker table", e);
        }
    }
}
