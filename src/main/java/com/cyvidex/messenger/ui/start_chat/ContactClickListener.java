package com.cyvidex.messenger.ui.start_chat;

import android.view.View;

import com.cyvidex.messenger.models.ContactItem;

class ContactClickListener implements View.OnClickListener {
    final ContactAdapter adapter;
    final ContactItem contact;
    final ContactViewHolder holder;

    ContactClickListener(ContactAdapter adapter, ContactItem contact, ContactViewHolder holder) {
        this.adapter = adapter;
        this.contact = contact;
        this.holder = holder;
    }

    @Override
    public void onClick(View arg0) {
        // Row and checkbox clicks both toggle. State lives on the contact, so it survives row
        // recycling.
        contact.setHighlighted(!contact.isHighlighted());
        holder.checkBox.setChecked(contact.isHighlighted());
    }
}
