/*
 * Opens the remove-favorite confirmation for the bound contact on a long press, and returns true
 * so the long press is consumed and no click follows.
 */
package com.cyvidex.messenger.ui.main.favorites;

import android.view.View;

import com.cyvidex.messenger.models.Contact;

class ItemLongClickListener implements View.OnLongClickListener {
    final FavoritesAdapter.CustomHolder holder;
    final Contact contact;

    ItemLongClickListener(FavoritesAdapter.CustomHolder holder, Contact contact) {
        this.holder = holder;
        this.contact = contact;
    }

    @Override
    public boolean onLongClick(View view) {
        this.holder.showRemoveDialog(this.contact);
        return true;
    }
}
