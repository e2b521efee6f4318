/*
 * Rebuilds Contact.Email values from a Parcel for Android's Parcelable system: each is read as one
 * Bundle whose address, type and typeLabel entries feed the constructor, so the writer must use
 * those keys.
 */
package com.cyvidex.messenger.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

final class EmailCreator implements Parcelable.Creator<Contact.Email> {
    public Contact.Email createEmail(Parcel in) {
        Bundle bundle = in.readBundle();
        Contact.Email o = new Contact.Email(
                bundle.getString( "address" ),
                bundle.getInt( "type" ),
                bundle.getString( "typeLabel" ) );

        return o;
    }

    public Contact.Email[] newEmailArray(int size) {
        return new Contact.Email[ size ];
    }

    @Override
    public Contact.Email createFromParcel(Parcel in) {
        return createEmail( in );
    }

    @Override
    public Contact.Email[] newArray(int size) {
        return newEmailArray( size );
    }
}
