/*
 * Runs on the UI thread after a later page loads: it appends that page's new chats to the shared
 * list, re-sorts it by ChatPreview's natural order, then gives the adapter the current total and
 * redraws.
 */
package com.cyvidex.messenger.ui.main.messages;

import com.cyvidex.messenger.models.ChatPreview;

import java.util.Collections;
import java.util.List;

class AdapterRefresher implements Runnable {
    final LoadTask task;
    final List<ChatPreview> added;

    AdapterRefresher(LoadTask task, List<ChatPreview> added) {
        this.task = task;
        this.added = added;
    }

    @Override
    public void run() {
        // The filter copies chats under the same monitor.
        synchronized (task.fragment.chats) {
            task.fragment.chats.addAll(added);
            Collections.sort(task.fragment.chats);
        }
        task.fragment.adapter.setTotalCount(task.fragment.totalChats);
        // Drops any filter result, so the appended chats show.
        task.fragment.adapter.resetItems();
        task.fragment.adapter.notifyDataSetChanged();
    }
}
