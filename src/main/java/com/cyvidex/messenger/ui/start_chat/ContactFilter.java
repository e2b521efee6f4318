/*
 * Narrows the adapter's contacts to those whose name contains the typed text, ignoring case. The
 * match runs in performFiltering on the Filter's worker thread. publishResults then puts the
 * result list into the adapter's filteredContacts on the UI thread and redraws. The adapter's
 * contacts list is only read.
 */
package com.cyvidex.messenger.ui.start_chat;

import android.widget.Filter;

import com.cyvidex.messenger.models.ContactItem;

import java.util.ArrayList;
import java.util.List;

class ContactFilter extends Filter {
    final ContactAdapter adapter;

    ContactFilter(ContactAdapter _adapter) {
        adapter = _adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        // A null or empty constraint returns a fresh copy of every contact, so clearing the search
        // restores the full list.
        if (constraint != null && constraint.length() != 0) {
            List<ContactItem> tempList = new ArrayList<>();
            for (ContactItem contactItem : adapter.contacts) {
                // Both sides are lower-cased first, so the constraint "an" matches both "Dana" and
                // "ANNA".
                if (contactItem.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                    tempList.add(contactItem);
                }
            }
            filterResults.values = tempList;
            filterResults.count = tempList.size();
        } else {
            List<ContactItem> list = new ArrayList<>(adapter.contacts);
            filterResults.values = list;
            filterResults.count = list.size();
        }
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.filteredContacts = (List<ContactItem>) results.values;
        adapter.notifyDataSetChanged();
    }
}
