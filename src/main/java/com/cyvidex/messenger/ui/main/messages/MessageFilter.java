/*
 * Filters the adapter's chats by a case-insensitive substring match of the typed text against each
 * chat's name or last message. performFiltering works on a copy on the Filter's worker thread, and
 * publishResults, run on the UI thread, makes the result the adapter's visibleChats and redraws.
 */
package com.cyvidex.messenger.ui.main.messages;

import android.widget.Filter;

import com.cyvidex.messenger.models.ChatPreview;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MessageFilter extends Filter {
    final MessageAdapter adapter;

    MessageFilter(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence typed) {
        FilterResults results = new FilterResults();
        List chats;
        // Copied under the list's monitor, which the UI thread holds while it changes chats.
        synchronized (this.adapter.chats) {
            chats = new ArrayList(this.adapter.chats);
        }
        // Null or empty text returns the whole copy, which has the same size as chats, so
        // isFiltered then reports false.
        if (typed != null && typed.length() != 0) {
            List visibleChats = new ArrayList();
            Iterator iterator = chats.iterator();

            while(iterator.hasNext()) {
                ChatPreview chat = (ChatPreview) iterator.next();
                String title = chat.getName();
                String body = chat.getLastMessage();

                // A chat is added at most once, by name first and otherwise by message; for
                // example, typing "AN" matches a chat named "Dana".
                if(title != null && title.toLowerCase().contains(typed.toString().toLowerCase())) {
                    visibleChats.add(chat);
                } else if(body != null && body.toLowerCase().contains(typed.toString().toLowerCase())) {
                    visibleChats.add(chat);
                }
            }

            results.values = visibleChats;
            results.count = visibleChats.size();
        } else {
            results.values = chats;
            results.count = chats.size();
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // The shown list becomes the filter's own list, separate from chats, until resetItems
        // points it back.
        this.adapter.visibleChats = (List) results.values;
        this.adapter.notifyDataSetChanged();
    }
}
