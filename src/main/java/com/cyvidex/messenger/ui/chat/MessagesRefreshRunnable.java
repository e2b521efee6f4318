package com.cyvidex.messenger.ui.chat;

import java.util.List;

class MessagesRefreshRunnable implements Runnable
{
    final MessageLoaderRunnable loader;
    final List messages;

    MessagesRefreshRunnable(MessageLoaderRunnable loader, List messages)
    {
        this.loader = loader;
        this.messages = messages;
    }

    /**
     * Keeps the same rows in view after older messages are inserted above. For example, first
     * visible row 3 with 20 new messages selects row 23.
     */
    public void run()
    {
        int firstVisiblePosition = loader.chatActivity.listView.getFirstVisiblePosition();

        loader.chatActivity.adapter.notifyDataSetChanged();
        loader.chatActivity.listView.setSelection(firstVisiblePosition + messages.size());
    }
}
