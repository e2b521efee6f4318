/*
 * Forwards a contact tapped in the favorites grid to FavoritesFragment.startChat, which either
 * opens a chat or shows a phone chooser.
 */
package com.cyvidex.messenger.ui.main.favorites;

import com.cyvidex.messenger.models.Contact;

class ContactSelectionBridge implements ContactSelectionListener {
    final FavoritesFragment fragment;

    ContactSelectionBridge(FavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onContactSelected(Contact contact) {
        this.fragment.startChat(contact);
    }
}
