/*
 * Narrows the adapter's full contact list to names containing the typed text. performFiltering
 * runs off the main thread and only reads. publishResults swaps in the rebuilt rows and redraws.
 */
package com.cyvidex.messenger.ui.main.contacts;

import android.widget.Filter;

import com.cyvidex.messenger.contacts.ContactsHelper;
import com.cyvidex.messenger.models.Contact;
import com.cyvidex.messenger.models.ContactItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Case-insensitive substring match on contact names; an empty query shows everyone.
 */
class ContactNameFilter extends Filter {
    final ContactsAdapter adapter;

    ContactNameFilter(ContactsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // A null constraint becomes the empty string, which every name contains. For example, "AN"
        // becomes "an" and matches "Dana".
        String query = constraint == null ? "" : constraint.toString().toLowerCase();
        List<Contact> matches = new ArrayList<>();
        for (Contact contact : adapter.contacts) {
            // Contacts with a null name are skipped, even for an empty query.
            if (contact.getName() != null && contact.getName().toLowerCase().contains(query)) {
                matches.add(contact);
            }
        }
        FilterResults results = new FilterResults();
        results.values = ContactsHelper.buildContactItems(matches);
        results.count = matches.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.items = (List<ContactItem>) results.values;
        adapter.notifyDataSetChanged();
    }
}
