package com.cyvidex.messenger.ui.main.messages;

class AdapterRefresher implements Runnable {
    final LoadTask task;

    AdapterRefresher(LoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // resetItems runs first, so appended chats show even if a filter left a copy in
        // visibleChats.
        task.fragment.adapter.resetItems();
        task.fragment.adapter.notifyDataSetChanged();
    }
}
