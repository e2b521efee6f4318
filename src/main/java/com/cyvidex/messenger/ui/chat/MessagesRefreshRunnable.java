/*
 * Merges a loaded page of messages into the open chat on the UI thread, sets the new total,
 * re-sorts, and keeps the same rows on screen.
 */
package com.cyvidex.messenger.ui.chat;

import com.cyvidex.messenger.models.Message;

import java.util.Collections;
import java.util.List;

class MessagesRefreshRunnable implements Runnable
{
    final MessageLoaderRunnable loader;
    final List<Message> messages;
    final int totalMessages;

    MessagesRefreshRunnable(MessageLoaderRunnable loader, List<Message> messages, int totalMessages)
    {
        this.loader = loader;
        this.messages = messages;
        this.totalMessages = totalMessages;
    }

    public void run()
    {
        for(Message message : messages)
            loader.chatActivity.chat.addMessage(message);
        loader.chatActivity.chat.setTotalMessages(totalMessages);
        Collections.sort(loader.chatActivity.chat.getMessages());

        // This is read before the adapter refresh; adding the number of loaded messages moves the
        // selection past them, e.g. first visible 0 with 20 loaded selects row 20.
        int firstVisiblePosition = loader.chatActivity.listView.getFirstVisiblePosition();

        loader.chatActivity.adapter.notifyDataSetChanged();
        loader.chatActivity.listView.setSelection(firstVisiblePosition + messages.size());
    }
}
