package com.cyvidex.messenger.ui.main.messages;

import android.widget.Filter;

import com.cyvidex.messenger.models.ChatPreview;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Case-insensitive substring search over each chat's name, then its last message.
 */
class MessageFilter extends Filter {
    final MessageAdapter adapter;

    MessageFilter(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence typed) {
        FilterResults results = new FilterResults();
        if (typed != null && typed.length() != 0) {
            List visibleChats = new ArrayList();
            Iterator iterator = this.adapter.chats.iterator();

            while(iterator.hasNext()) {
                ChatPreview chat = (ChatPreview) iterator.next();
                String title = chat.getName();
                String body = chat.getLastMessage();

                if(title != null && title.toLowerCase().contains(typed.toString().toLowerCase())) {
                    visibleChats.add(chat);
                } else if(body != null && body.toLowerCase().contains(typed.toString().toLowerCase())) {
                    visibleChats.add(chat);
                }
            }

            results.values = visibleChats;
            results.count = visibleChats.size();
        } else {
            // An empty or null query returns a copy of all chats. From then on visibleChats no
            // longer shares chats' list until resetItems.
            results.values = new ArrayList(this.adapter.chats);
            results.count = this.adapter.chats.size();
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        this.adapter.visibleChats = (List) results.values;
        this.adapter.notifyDataSetChanged();
    }
}
