/*
 * Keeps one shared SQLite helper for the app's database, which holds a Favorite table of contact
 * ids tagged by logged-in user and a ChatTracker table of chat ids. onCreate builds both tables at
 * the current version. onUpgrade migrates step by step from versions 1 and 2, and rebuilds both
 * tables from scratch for any other old version or on any failure. The ChatTracker schema is
 * written out in creation, reset and migration, so a column change has to be made in all three
 * places.
 */
package com.cyvidex.messenger.contacts;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cyvidex.messenger.MsgApp;
import com.cyvidex.messenger.utils.Preferences;

/**
 * The application's custom database helper class.
 * This is a singleton and access to the same instance is
 * obtained through the getInstance() static method.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Built once when the class loads, so the column default is the username stored at that moment
     * and a later login does not change it. FavoriteStore writes logged_in_user itself on every
     * insert it makes.
     */
    private static final String createFavoriteSql = "CREATE TABLE Favorite ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "contactId INTEGER,"
            + "logged_in_user TEXT DEFAULT " + usernameLiteral()
            + " )";
    /**
     * Version-2 migration. SQLite gives existing rows the column default, so rows saved before the
     * column existed are assigned to that username.
     */
    private static final String addLoggedInUserSql = "ALTER TABLE "
            + "Favorite ADD COLUMN logged_in_user TEXT DEFAULT " + usernameLiteral();

    /**
     * Raising this runs onUpgrade with the stored version as oldVersion. The switch there needs a
     * case for 3 first, or version-3 databases fall into the rebuild branch and lose their rows.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "database.db";
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls create only one helper. The context from the
     * first call is kept for every later caller.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }

        return instance;
    }

    // the logged in user's name as a quoted SQL literal; a missing name becomes NULL
    private static String usernameLiteral() {
        // sqlEscapeString wraps the name in single quotes and doubles any quote inside it, so
        // O'Neil becomes 'O''Neil' and can sit directly in the DDL text.
        String username = Preferences.getUsername(MsgApp.getContext());
        return username == null ? "NULL" : DatabaseUtils.sqlEscapeString(username);
    }

    private void createTables(SQLiteDatabase db) {
        db.execSQL(createFavoriteSql);
        db.execSQL("CREATE TABLE ChatTracker ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "lookupKey TEXT,"
                + "username TEXT,"
                + "chatId TEXT NOT NULL )");
    }

    /**
     * Drops and recreates ChatTracker on the shared database, discarding every tracked chat while
     * leaving Favorite as it is.
     */
    public static void resetChatTracker(Context context) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS ChatTracker");
        db.execSQL("CREATE TABLE ChatTracker ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "lookupKey TEXT,"
                + "username TEXT,"
                + "chatId TEXT NOT NULL )");
        db.close();
    }

    private void dropTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS Favorite");
        db.execSQL("DROP TABLE IF EXISTS ChatTracker");
    }

    private void recreateTables(SQLiteDatabase db) {
        // Drop and create share one transaction. If any statement throws, the transaction ends
        // without being marked successful and is rolled back, so the old tables stay in place.
        db.beginTransaction();
        try {
            dropTables(db);
            createTables(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failure rolls back, so neither table is left half-created.
        db.beginTransaction();
        try {
            createTables(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The empty body replaces the base class behaviour, which throws on a downgrade. An older
     * build therefore opens a newer database with its schema kept as is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // any failure while upgrading leaves the tables rebuilt from scratch
        try {
            // Case 1 falls through into case 2, so a version-1 database gets the ChatTracker table
            // and then the logged_in_user column, while version 2 only needs the column. Any other
            // old version drops both tables and loses all favorites.
            switch (oldVersion) {
                case 1:
                    db.execSQL("CREATE TABLE ChatTracker ("
                            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "lookupKey TEXT,"
                            + "username TEXT,"
                            + "chatId TEXT NOT NULL )");
                case 2:
                    db.execSQL(addLoggedInUserSql);
                    break;
                default:
                    recreateTables(db);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DatabaseHelper", "Failed to upgrade the database");
            // try to recover and REBUILD.
            recreateTables(db);
        }
    }
}
