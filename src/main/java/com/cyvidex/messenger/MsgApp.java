/*
 * Holds process-wide state set up in onCreate: the singleton and application context, a
 * size-bounded bitmap cache, the shared contact list, and which chat the chat screen shows.
 * loadContacts refills the contact list and then posts RefreshViewEvent and RefreshEvent over
 * EventBus so views re-read names. Lookups by phone scan that list under its lock. isChatActive
 * combines the values from setCurrentChat and setVisible, so the chat screen has to keep both
 * current.
 */
package com.cyvidex.messenger;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.cyvidex.messenger.contacts.ContactsHelper;
import com.cyvidex.messenger.events.RefreshEvent;
import com.cyvidex.messenger.events.RefreshViewEvent;
import com.cyvidex.messenger.models.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;
import util.phone.NumberNormalizer;

public class MsgApp extends Application {
    private static MsgApp instance;
    private static Context context;
    /**
     * The device's contacts, shared by every screen; loaded on a pool thread.
     */
    private static final List<Contact> contacts = Collections.synchronizedList(new ArrayList<Contact>());
    private static String currentChat;
    private static boolean visible;
    private LruCache<String, Bitmap> bitmapCache;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        // An eighth of the heap, counted in kilobytes.
        bitmapCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Kilobytes, to match the limit: a bitmap of 4,194,304 bytes counts 4096, and on a
                // 268,435,456-byte heap the limit is 32768.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static MsgApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public LruCache<String, Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    /**
     * Replaces the shared list with the device's contacts, then has the chat list and the
     * favourites pick up the names.
     */
    public static void loadContacts() {
        // Loaded outside the lock, so readers are blocked only for the clear and addAll; doing the
        // swap under the list's lock keeps findContact from seeing a half-filled list.
        List<Contact> loaded = ContactsHelper.loadAllContacts(context);
        synchronized (contacts) {
            contacts.clear();
            contacts.addAll(loaded);
        }
        EventBus.getDefault().post(new RefreshViewEvent());
        EventBus.getDefault().post(new RefreshEvent());
    }

    public static List<Contact> getContactList() {
        return contacts;
    }

    public static List<Contact> getContacts() {
        return contacts;
    }

    /**
     * The loaded contact with this number, or null.
     */
    public static Contact findContact(String phone) {
        // Only the argument is normalized; stored numbers are compared as they are, so they match
        // only if already in that form. The first contact with a matching number wins.
        String number = NumberNormalizer.normalize(phone);
        synchronized (contacts) {
            for (Contact contact : contacts) {
                for (Contact.Phone p : contact.getPhones()) {
                    if (number.equals(p.getNumber())) {
                        return contact;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A username is the normalized phone number.
     */
    public static Contact getContact(String username) {
        return findContact(username);
    }

    public static void setCurrentChat(String chatId) {
        currentChat = chatId;
    }

    public static void setVisible(boolean isVisible) {
        visible = isVisible;
    }

    /**
     * True while the chat screen shows this chat.
     */
    public static boolean isChatActive(String chatId) {
        return visible && currentChat != null && currentChat.equals(chatId);
    }

    public static String getAvatarFileName() {
        return "avatar";
    }
}
