/*
 * Reads the device address book through the Android contacts provider and checks which phone
 * numbers belong to users of the messaging service. Single lookups go from a phone number to a
 * contact id through the provider's phone lookup, and then to a name, a thumbnail or a full
 * Contact. Bulk loading reads all contacts, phones and emails in three queries and joins them by
 * contact id in memory. The normalized phones are then sent as one comma-separated list to the
 * server, and each contact is flagged as registered or not. All methods are static, hold no shared
 * state, log failures and fall back to null, false, -1 or an empty or partial list.
 */
package com.cyvidex.messenger.contacts;

import httplib.request.ApiRequestBuilder;
import util.phone.NumberNormalizer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.utils.Preferences;
import com.cyvidex.messenger.models.Contact;
import com.cyvidex.messenger.models.ContactItem;
import com.cyvidex.messenger.models.ContactItemRegister;
import com.cyvidex.messenger.models.chat.ChatLogData;
import com.cyvidex.messenger.parser.UsersResponseParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactsHelper {

    /**
     * Asks the server whether one number belongs to a user, using the same getUsersFromContacts
     * command as the bulk check with a single number. Returns true only when the parsed item list
     * is non-null and non-empty; null or empty input, a failed request and a failed parse all give
     * false.
     */
    public static boolean isRegisteredPhone(Context context, String toNumber) {

        if (toNumber == null || toNumber.isEmpty())
            return false;

        try {
            // The endpoint comes from string resources, and the stored credentials are sent with
            // every request.
            ApiRequestBuilder builder = new ApiRequestBuilder(context.getString(R.string.main_end_point));
            builder.addParam("cmd", "getUsersFromContacts");
            builder.addParam("username", Preferences.getUsername(context));
            builder.addParam("password", Preferences.getPassword(context));
            builder.addParam("contacts", toNumber);

            String response = builder.execute();

            // The parser result is cast to ChatLogData, so a response that parses to another type
            // throws here and is reported as not registered.
            List<?> users = ((ChatLogData) new UsersResponseParser(response).parse()).getItems();

            if (users != null && !users.isEmpty())
                return true;
            else
                return false;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Builds one Contact with its phones, emails and favorite flag. A negative id, including the
     * -1 that findContactIdByPhone returns on a miss, gives null without a query, as does an id
     * with no provider row.
     */
    public static Contact loadContact(Context context, long contactId) {
        Contact contact = null;
        if (contactId < 0)
            return null;

        Cursor cursor = null;

        try {

            ContentResolver cr = context.getContentResolver();
            String contactSelection = ContactsContract.Contacts._ID + "= ?";
            String[] projection = new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.LOOKUP_KEY,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Data.PHOTO_URI,
                    ContactsContract.Data.PHOTO_THUMBNAIL_URI
            };
            String[] selectionArgs = new String[]{Long.toString(contactId)};

            cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, projection, contactSelection, selectionArgs, null);

            // Selecting by _ID yields at most one row, so the loop runs once or not at all;
            // contact stays null when nothing matches.
            while (cursor != null && cursor.moveToNext()) {
                String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.PHOTO_URI));
                String photoThumbUri = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.PHOTO_THUMBNAIL_URI));

                Uri photoUriValue = photoUri == null ? null : Uri.parse(photoUri);
                Uri photoThumbUriValue = photoThumbUri == null ? null : Uri.parse(photoThumbUri);

                // Each found contact costs two more provider queries, by id, for emails and
                // phones. Unlike the bulk path, phones here are not deduplicated against other
                // contacts.
                List<Contact.Email> emails = ContactsHelper.loadEmails(context, Long.toString(contactId));
                List<Contact.Phone> phones = ContactsHelper.loadPhones(context, Long.toString(contactId));
                // The favorite flag is read per contact, whereas loadAllContacts sets false first
                // and applies favorites to the whole list afterwards.
                boolean isFavorite = FavoriteStore.isFavorite(context, contactId);

                contact = new Contact(contactId, lookupKey, name, phones, emails, photoUriValue, photoThumbUriValue, isFavorite);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including when a nested query or a column read
            // throws.
            if (cursor != null)
                cursor.close();
        }

        return contact;
    }

    /**
     * Reads the photo bytes stored in the first row of the given photo URI into memory. Returns
     * null when the URI is null, the query gives no row, or the blob column is null.
     */
    public static InputStream loadPhotoBlob(Context context, Uri photoUri) {
        if (photoUri != null) {
            Cursor cursor = context.getContentResolver().query(photoUri,
                    new String[]{ContactsContract.Contacts.Photo.PHOTO},
                    null,
                    null,
                    null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    byte[] data = cursor.getBlob(0);
                    if (data != null) {
                        // The bytes are copied out before the finally block closes the cursor, so
                        // the returned stream stays usable after the cursor is gone.
                        return new ByteArrayInputStream(data);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Opens the contact photo as a read-only asset stream, which the caller must close. A null URI
     * or an IOException gives null.
     */
    public static InputStream openContactPhoto(Context context, Uri contactUri) {
        try {
            if (contactUri != null)
                return context.getContentResolver().openAssetFileDescriptor(contactUri, "r").createInputStream();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The three ByPhone helpers share one step: resolve the number to an id, then pass it on. A
     * miss yields -1, which each target method turns into null.
     */
    public static Uri getThumbUriByPhone(Context context, String number) {
        long contactId = findContactIdByPhone(context, number);
        return getContactThumbUri(context, contactId);
    }

    public static String getDisplayNameByPhone(Context context, String number) {
        long contactId = findContactIdByPhone(context, number);
        return getDisplayName(context, contactId);
    }

    public static Contact getContactByPhone(Context context, String number) {
        long contactId = findContactIdByPhone(context, number);
        return loadContact(context, contactId);
    }


    /**
     * Loads every contact that has at least one phone number left after deduplication. Failures
     * return whatever was collected so far, possibly an empty list.
     */
    public static List<Contact> loadAllContacts(Context context) {

        List<Contact> result = new ArrayList<>();
        Set<String> preContactIdSet = new HashSet<>();

        Cursor cursor = null;

        try {

            String contactSelection = null;
            String[] projection = new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.LOOKUP_KEY,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Data.PHOTO_URI,
                    ContactsContract.Data.PHOTO_THUMBNAIL_URI
            };
            String[] selectionArgs = null;
            ContentResolver cr = context.getContentResolver();

            // Contacts are queried with no selection or sort order, so the result order is
            // whatever the provider returns.
            cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, projection, contactSelection, selectionArgs, null);

            // Emails and phones are loaded up front in one query each and looked up by id in the
            // loop, instead of running two queries per contact.
            Map<Long, List<Contact.Email>> contactToEmails = loadEmailsByContact(context);
            Map<Long, List<Contact.Phone>> contactToPhones = loadPhonesByContact(context);

            // Favorites are applied only in this branch, so when the cursor is empty the result is
            // empty and FavoriteStore is not called.
            if (cursor != null && cursor.getCount() > 0) {

                while (cursor.moveToNext()) {
                    Long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.PHOTO_URI));
                    String photoThumbUri = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.PHOTO_THUMBNAIL_URI));

                    Uri photoUriValue = photoUri == null ? null : Uri.parse(photoUri);
                    Uri photoThumbUriValue = photoThumbUri == null ? null : Uri.parse(photoThumbUri);

                    List<Contact.Email> emails = contactToEmails.get(contactId);
                    // Because loadPhonesByContact drops numbers already seen on another contact, a
                    // contact whose only number is shared with an earlier one gets an empty list
                    // here and is left out.
                    List<Contact.Phone> phones = contactToPhones.get(contactId);

                    // only contacts that have at least one phone number are listed
                    if (phones != null && !phones.isEmpty()) {
                        // A missing email list becomes an empty list, so callers never get null
                        // emails from this path; favorite starts false until applyFavorites runs.
                        Contact contact = new Contact(contactId, lookupKey, name, phones, emails == null ? new ArrayList<Contact.Email>() : emails, photoUriValue, photoThumbUriValue, false);
                        result.add(contact);
                    }
                }
                FavoriteStore.applyFavorites(context, result);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }

    /**
     * Groups every phone row in the provider by its contact id. A number, after normalization in
     * readPhone, is kept only the first time it appears across all contacts. Rows for an id are
     * still given a list even when every number is a duplicate, which is how empty lists reach
     * loadAllContacts.
     */
    private static Map<Long, List<Contact.Phone>> loadPhonesByContact(Context context) {
        Map<Long, List<Contact.Phone>> result = new HashMap<>();
        Set<String> phoneSet = new HashSet<>();

        Cursor cursor = null;

        try {
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.TYPE},
                    null,
                    null,
                    null);

            while (cursor != null && cursor.moveToNext()) {
                Long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                // Creates the id's list on its first row so the later get never returns null.
                if (result.get(contactId) == null)
                    result.put(contactId, new ArrayList<Contact.Phone>());

                List<Contact.Phone> phones = result.get(contactId);
                Contact.Phone phone = readPhone(cursor);
                // skip numbers already seen on any contact
                if (!phoneSet.contains(phone.getNumber())) {
                    phones.add(phone);
                    phoneSet.add(phone.getNumber());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }

    /**
     * Groups every email row by contact id. Unlike phones, duplicate addresses are all kept.
     */
    private static Map<Long, List<Contact.Email>> loadEmailsByContact(Context context) {
        Map<Long, List<Contact.Email>> result = new HashMap<>();
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Email.DATA,
                            ContactsContract.CommonDataKinds.Email.TYPE,},
                    null,
                    null,
                    null);

            while (cursor != null && cursor.moveToNext()) {
                Long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
                if (result.get(contactId) == null)
                    result.put(contactId, new ArrayList<Contact.Email>());

                List<Contact.Email> emails = result.get(contactId);
                Contact.Email email = readEmail(cursor);
                emails.add(email);

            }
        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }

    /**
     * Loads the emails of one contact by id. The id is bound as a selection argument rather than
     * joined into the SQL. Any failure gives a new empty list, never null.
     */
    private static List<Contact.Email> loadEmails(Context context, String contactId) {

        Cursor cursor = null;
        try {
            List<Contact.Email> emails = new ArrayList<>();
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Email.DATA,
                            ContactsContract.CommonDataKinds.Email.TYPE,},
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?",
                    new String[]{contactId},
                    null);

            while (cursor != null && cursor.moveToNext()) {
                Contact.Email email = readEmail(cursor);
                emails.add(email);
            }
            // Returning inside try still runs the finally block, so the cursor is closed before
            // the list reaches the caller.
            return emails;

        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            if (cursor != null)
                cursor.close();
        }

        return new ArrayList<>();
    }

    @NonNull
    private static Contact.Email readEmail(Cursor cursor) {
        String emailData = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
        int emailType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));

        Resources defaultResources = Resources.getSystem();
        String emailTypeLabel = defaultResources.getString(ContactsContract.CommonDataKinds.Email.getTypeLabelResource(emailType));

        Contact.Email email = new Contact.Email(emailData, emailType, emailTypeLabel);
        return email;
    }

    /**
     * Loads the phones of one contact by id, normalizing each number through readPhone. Failures
     * give an empty list.
     */
    private static List<Contact.Phone> loadPhones(Context context, String contactId) {

        Cursor cursor = null;
        try {
            List<Contact.Phone> phones = new ArrayList<>();
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.TYPE},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                    new String[]{contactId},
                    null);

            while (cursor != null && cursor.moveToNext()) {
                Contact.Phone phone = readPhone(cursor);

                phones.add(phone);
            }
            return phones;

        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            if (cursor != null)
                cursor.close();
        }

        return new ArrayList<>();
    }

    @NonNull
    private static Contact.Phone readPhone(Cursor cursor) {
        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        int phoneType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

        Resources defaultResources = Resources.getSystem();
        // The label is looked up from the raw type before normalizing, and the number itself does
        // not affect it.
        String phoneTypeLabel = defaultResources.getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(phoneType));

        phoneNumber = NumberNormalizer.normalize(phoneNumber);

        Contact.Phone phone = new Contact.Phone(phoneNumber, phoneType, phoneTypeLabel);
        return phone;
    }

    /**
     * Sends every contact's phones to the server in one request and returns the parsed list of
     * registered users. On any failure it returns an empty list, so callers treat every contact as
     * unregistered.
     */
    public static List<?> fetchRegisteredContacts(Context context, List<Contact> contacts) {
        List<?> contactItems = new ArrayList<>();

        try {
            List<String> numbers = new ArrayList<>();
            for (Contact contact : contacts) {
                if (contact.getPhones() != null) {
                    for (Contact.Phone phone : contact.getPhones()) {
                        // Numbers from readPhone are already normalized; normalizing again here
                        // keeps the server list in the same form as the matching step in
                        // loadRegisteredContactItems.
                        numbers.add(NumberNormalizer.normalize(phone.getNumber()));
                    }
                }
            }

            // comma separated list of all numbers
            StringBuilder str = new StringBuilder();

            // Null and empty numbers are skipped, and a comma is written only between kept
            // entries. Example: "111", "", "222" gives "111,222" with no leading, trailing or
            // doubled comma.
            for (int i = 0; i < numbers.size(); ++i) {
                String number = numbers.get(i);
                if (number != null && !number.isEmpty()) {
                    if (str.length() == 0)
                        str.append(number);
                    else {
                        str.append(",");
                        str.append(number);
                    }
                }
            }


            ApiRequestBuilder builder = new ApiRequestBuilder(context.getString(R.string.main_end_point));
            builder.addParam("cmd", "getUsersFromContacts");
            builder.addParam("username", Preferences.getUsername(context));
            builder.addParam("password", Preferences.getPassword(context));
            // All numbers travel in one parameter, so the request grows with the address book; an
            // empty book sends an empty string.
            builder.addParam("contacts", str.toString());

            String response = builder.execute();

            List<?> users = ((ChatLogData) new UsersResponseParser(response).parse()).getItems();
            contactItems = users;


        } catch (Exception e) {
            e.printStackTrace();
        }

        return contactItems;
    }

    /**
     * Loads all contacts, asks the server which are registered, and wraps each contact in a
     * ContactItemRegister carrying that flag. Every contact from loadAllContacts is returned,
     * registered or not, in that method's order.
     */
    public static List<ContactItem> loadRegisteredContactItems(Context context) {
        List<ContactItem> result = new ArrayList<>();
        try {
            List<Contact> contacts = loadAllContacts(context);
            List<?> registered = fetchRegisteredContacts(context, contacts);

            // The server items are put into a hash set so each phone check is a lookup instead of
            // a list scan. Matching uses equals between the item objects and the normalized number
            // strings.
            Set<Object> registeredSet = new HashSet<>();
            registeredSet.addAll(registered);

            for (Contact contact : contacts) {
                ContactItemRegister item = new ContactItemRegister(contact);
                boolean register = false;
                if (contact.getPhones() != null) {

                    for (Contact.Phone phone : contact.getPhones()) {
                        // One matching number is enough; the loop stops at the first hit.
                        if (registeredSet.contains(NumberNormalizer.normalize(phone.getNumber()))) {
                            register = true;
                            break;
                        }
                    }
                }
                item.setRegistered(register);
                result.add(item);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sorts the contacts, wraps each in a ContactItem, then sets display flags for alphabetic
     * section headers. Collections.sort reorders the caller's list in place, using the ordering
     * Contact defines. A null or empty input returns an empty list.
     */
    public static List<ContactItem> buildContactItems(List<Contact> contacts) {
        List<ContactItem> contactItems = new ArrayList<>();

        if (contacts == null || contacts.isEmpty())
            return contactItems;

        try {
            Collections.sort(contacts);

            for (Contact contact : contacts) {
                ContactItem cItem = new ContactItem(contact, false, false);
                contactItems.add(cItem);
            }

            // flag the first item of each initial letter group and the item before it
            ContactItem lastItem = null;
            for (int i = 0; i < contacts.size(); i++) {
                ContactItem item = contactItems.get(i);
                // The first item always starts a group. Setting lastItem to it makes the
                // comparison below equal on this pass, so i - 1 is never read at index 0.
                if (lastItem == null) {
                    item.setShowInitial(true);
                    lastItem = item;
                }
                // Letters are compared case-insensitively, so "anna" and "Alex" share a group. A
                // null or empty name throws here; the catch then returns the list with flags set
                // only up to that point.
                if (Character.toLowerCase(lastItem.getName().charAt(0)) != Character.toLowerCase(item.getName().charAt(0))) {
                    item.setShowInitial(true);
                    // The item just before a new group gets selected, which marks the last entry
                    // of each group. Example: sorted Alex, Anna, Bob gives Alex and Bob
                    // showInitial and Anna selected.
                    contactItems.get(i - 1).setSelected(true);
                    lastItem = item;
                }
            }
            // The final item ends the last group, but its selected flag is cleared. The list is
            // non-empty here because empty input returned earlier.
            contactItems.get(contactItems.size() - 1).setSelected(false);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return contactItems;
    }

    /**
     * Finds the provider's contact id for a number using the phone lookup filter URI, and returns
     * -1 for null, empty or unmatched input. When the first lookup finds nothing and the number is
     * exactly 11 characters, it retries without the first character.
     */
    public static long findContactIdByPhone(Context context, String phoneNumber) {
        if (phoneNumber == null || phoneNumber.isEmpty())
            return -1;

        long contactId = -1;

        Cursor cursor = null;

        try {

            String[] projection = new String[]{ContactsContract.Contacts._ID
            };

            ContentResolver cr = context.getContentResolver();

            // The number is URI-encoded because it becomes a path segment, and characters such as
            // '+' or '#' would otherwise change the URI.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            cursor = cr.query(uri, projection, null, null, null);

            if (cursor != null && cursor.moveToNext()) {
                // Only the first matching row is used, so a number saved on several contacts
                // resolves to whichever row the provider returns first.
                contactId = cursor.getLong(0);
            } else if (phoneNumber.length() == 11) {
                // retry the lookup without the first digit
                if (cursor != null)
                    cursor.close();

                // Example: "12345678901" misses, so "2345678901" is looked up. The first cursor is
                // closed before being replaced, so it is not left open.
                uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber.substring(1)));
                cursor = cr.query(uri, projection, null, null, null);

                if (cursor != null && cursor.moveToNext()) {
                    contactId = cursor.getLong(0);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return contactId;
    }
    /**
     * Returns the display name for a contact id, or null for a negative id, a missing row or a
     * failure. The id is bound as a string argument.
     */
    public static String getDisplayName(Context context, long contactId) {
        String name = null;
        if (contactId < 0)
            return null;

        Cursor cursor = null;
        try {

            String contactSelection = ContactsContract.Contacts._ID + "=?";

            String[] projection = new String[]{ContactsContract.Contacts.DISPLAY_NAME};

            String[] selectionArgs = new String[]{"" + contactId};

            ContentResolver cr = context.getContentResolver();

            cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, projection, contactSelection, selectionArgs, null);

            if (cursor != null && cursor.moveToNext()) {
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return name;
    }
    /**
     * Returns the thumbnail URI for a contact id, or null for a negative id, no row, no thumbnail,
     * or a failure.
     */
    public static Uri getContactThumbUri(Context context, long contactId) {
        Uri uri = null;
        if (contactId < 0)
            return null;

        Cursor cursor = null;

        try {

            String contactSelection = ContactsContract.Contacts._ID + "=?";

            String[] projection = new String[]{ContactsContract.Contacts.PHOTO_THUMBNAIL_URI};

            String[] selectionArgs = new String[]{"" + contactId};

            ContentResolver cr = context.getContentResolver();

            cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, projection, contactSelection, selectionArgs, null);

            if (cursor != null && cursor.moveToNext()) {
                String thumbUri = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));
                // A null column means the contact has no thumbnail, so the null is passed on
                // instead of being given to Uri.parse.
                uri = thumbUri == null ? null : Uri.parse(thumbUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return uri;
    }


}
