/*
 * Rebuilds Contact.Phone values from a Parcel for Android's Parcelable system: each is read as one
 * Bundle whose number, type and typeLabel entries feed the constructor, so the writer must use
 * those keys.
 */
package com.cyvidex.messenger.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

final class PhoneCreator implements Parcelable.Creator<Contact.Phone> {
    public Contact.Phone createPhone(Parcel in) {
        Bundle bundle = in.readBundle();
        Contact.Phone o = new Contact.Phone(
                bundle.getString( "number" ),
                bundle.getInt( "type" ),
                bundle.getString( "typeLabel" ) );

        return o;
    }

    public Contact.Phone[] newPhoneArray(int size) {
        return new Contact.Phone[ size ];
    }

    @Override
    public Contact.Phone createFromParcel(Parcel in) {
        return createPhone( in );
    }

    @Override
    public Contact.Phone[] newArray(int size) {
        return newPhoneArray( size );
    }
}
