/*
 * Handles the confirm button of the remove-favorite dialog by calling removeFavorite on the holder
 * for the contact captured when the dialog was built.
 */
package com.cyvidex.messenger.ui.main.favorites;

import android.content.DialogInterface;

import com.cyvidex.messenger.models.Contact;

class RemoveConfirmListener implements DialogInterface.OnClickListener {
    final FavoritesAdapter.CustomHolder holder;
    final Contact contact;

    RemoveConfirmListener(FavoritesAdapter.CustomHolder holder, Contact contact) {
        this.holder = holder;
        this.contact = contact;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.holder.removeFavorite(this.contact);
    }
}
