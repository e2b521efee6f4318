/*
 * Records the long-pressed chat message in the activity's selectedMessage, so code that reads that
 * field afterwards sees the message. A position above the list's item count clears the selection
 * instead.
 */
package com.cyvidex.messenger.ui.chat;

import android.view.View;
import android.widget.AdapterView;

import com.cyvidex.messenger.models.Message;

class ChatItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ChatActivity activity;

    ChatItemLongClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view,
                                   int position, long id) {
        if (position <= activity.listView.getCount()) {
            activity.selectedMessage = (Message) activity.listView.getItemAtPosition(position);
        } else {
            activity.selectedMessage = null;
        }
        // Returning false leaves the long click unconsumed, so the list's own long-press handling
        // still runs after this.
        return false;
    }
}
