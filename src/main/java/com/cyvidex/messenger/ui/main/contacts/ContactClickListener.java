/*
 * Opens ContactDetailActivity for the tapped row, passing the contact's id in the extra_contact_id
 * extra.
 */
package com.cyvidex.messenger.ui.main.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvidex.messenger.ui.main.contacts.detail.ContactDetailActivity;

class ContactClickListener implements AdapterView.OnItemClickListener {
    final ContactsFragment fragment;

    ContactClickListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(fragment.getActivity(), ContactDetailActivity.class);
        // The row is read from the adapter's current items rather than the full contact list, so
        // the position is right while a filter is active.
        intent.putExtra("extra_contact_id", fragment.adapter.getItem(position).getId());
        fragment.startActivity(intent);
    }
}
