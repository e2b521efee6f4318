/*
 * Runs on the UI thread once the initial load has its first page. It replaces the shared chats
 * list's contents in place with that page, then gives the adapter the new total, drops any filter
 * result and redraws.
 */
package com.cyvidex.messenger.ui.main.messages;

import com.cyvidex.messenger.models.ChatPreview;

import java.util.List;

class NotifyAdapter implements Runnable {
    final InitialLoader loader;
    final List<ChatPreview> newChats;

    NotifyAdapter(InitialLoader loader, List<ChatPreview> newChats) {
        this.loader = loader;
        this.newChats = newChats;
    }

    @Override
    public void run() {
        // The filter copies chats under the same monitor.
        synchronized (loader.fragment.chats) {
            loader.fragment.chats.clear();
            loader.fragment.chats.addAll(newChats);
        }
        loader.fragment.adapter.setTotalCount(loader.fragment.totalChats);
        loader.fragment.adapter.resetItems();
        loader.fragment.adapter.notifyDataSetChanged();
    }
}
