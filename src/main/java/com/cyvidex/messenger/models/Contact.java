/*
 * Models a device contact with its phone numbers and emails. Sorting and equality use different
 * fields: two contacts with the same name stay distinct in a list, while one with the same id
 * counts as the same contact. The copy constructor shares the phone and email lists with its
 * source instead of copying them. Phone and Email are each parcelled as a single Bundle, which
 * their CREATOR objects read back.
 */
package com.cyvidex.messenger.models;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A device contact. Ordered by name ignoring case; equal by id, so a fresh copy replaces the old
 * one in a list.
 */
public class Contact implements Comparable<Contact> {
    private long id;
    private String lookupKey;
    private String name;
    private List<Phone> phones;
    private List<Email> emails;
    private Uri photoUri;
    private Uri thumbUri;
    private boolean favorite;

    public Contact(long id, String lookupKey, String name, List<Phone> phones, List<Email> emails,
                   Uri photoUri, Uri thumbUri, boolean favorite) {
        this.id = id;
        this.lookupKey = lookupKey;
        this.name = name;
        this.phones = phones;
        this.emails = emails;
        this.photoUri = photoUri;
        this.thumbUri = thumbUri;
        this.favorite = favorite;
    }

    public Contact(Contact c) {
        this(c.id, c.lookupKey, c.name, c.phones, c.emails, c.photoUri, c.thumbUri, c.favorite);
    }

    public long getId() {
        return id;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public List<Phone> getPhones() {
        return phones;
    }

    public List<Email> getEmails() {
        return emails;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    /**
     * The thumbnail, else the full photo; null when the contact has neither.
     */
    public Uri getAvatar() {
        return thumbUri != null ? thumbUri : photoUri;
    }

    public String getAvatarUrl() {
        Uri avatar = getAvatar();
        // Null passes through as null rather than becoming a string.
        return avatar == null ? null : avatar.toString();
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public int compareTo(Contact other) {
        // Case-insensitive, so "anna" and "Anna" compare as 0 while equals still tells them apart
        // by id; a sorted set ordered by compareTo would keep only one of them.
        return name.compareToIgnoreCase(other.name);
    }

    @Override
    public boolean equals(Object o) {
        // Only the id counts: name, numbers and the favourite flag are ignored.
        return o instanceof Contact && ((Contact) o).id == id;
    }

    @Override
    public int hashCode() {
        // Same result as Long.hashCode, folding the high 32 bits into the low ones; it depends
        // only on id, so it agrees with equals.
        return (int) (id ^ (id >>> 32));
    }

    /**
     * Written as one Bundle with the keys PhoneCreator reads.
     */
    public static class Phone implements Parcelable {
        /**
         * Parcel uses this to rebuild a Phone, so it has to read the keys written in
         * writeToParcel.
         */
        public static final Parcelable.Creator<Phone> CREATOR = new PhoneCreator();

        private String number;
        private int type;
        private String typeLabel;

        public Phone(String number, int type, String typeLabel) {
            this.number = number;
            this.type = type;
            this.typeLabel = typeLabel;
        }

        public String getNumber() {
            return number;
        }

        public int getType() {
            return type;
        }

        public String getLabel() {
            return typeLabel;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            Bundle bundle = new Bundle();
            bundle.putString("number", number);
            bundle.putInt("type", type);
            bundle.putString("typeLabel", typeLabel);
            // The whole record is one nested Bundle, so the reading side must call readBundle
            // first and then take "number", "type" and "typeLabel" from it.
            out.writeBundle(bundle);
        }
    }

    /**
     * Written as one Bundle with the keys EmailCreator reads.
     */
    public static class Email implements Parcelable {
        public static final Parcelable.Creator<Email> CREATOR = new EmailCreator();

        private String address;
        private int type;
        private String typeLabel;

        public Email(String address, int type, String typeLabel) {
            this.address = address;
            this.type = type;
            this.typeLabel = typeLabel;
        }

        public String getAddress() {
            return address;
        }

        public int getType() {
            return type;
        }

        public String getLabel() {
            return typeLabel;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            Bundle bundle = new Bundle();
            bundle.putString("address", address);
            bundle.putInt("type", type);
            bundle.putString("typeLabel", typeLabel);
            // Mirrors Phone, with "address" in place of "number".
            out.writeBundle(bundle);
        }
    }
}
