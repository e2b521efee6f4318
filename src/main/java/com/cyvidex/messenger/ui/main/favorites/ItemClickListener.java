/*
 * Passes the bound contact to the adapter's selection listener on tap; if no listener is set, taps
 * do nothing.
 */
package com.cyvidex.messenger.ui.main.favorites;

import android.view.View;

import com.cyvidex.messenger.models.Contact;

class ItemClickListener implements View.OnClickListener {
    final FavoritesAdapter.CustomHolder holder;
    final Contact contact;

    ItemClickListener(FavoritesAdapter.CustomHolder holder, Contact contact) {
        this.holder = holder;
        this.contact = contact;
    }

    @Override
    public void onClick(View view) {
        if (this.holder.adapter.listener != null) {
            this.holder.adapter.listener.onContactSelected(this.contact);
        }
    }
}
