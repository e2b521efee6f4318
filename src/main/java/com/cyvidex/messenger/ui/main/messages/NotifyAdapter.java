package com.cyvidex.messenger.ui.main.messages;

class NotifyAdapter implements Runnable {
    final InitialLoader loader;

    NotifyAdapter(InitialLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // Same order as AdapterRefresher: reattach chats, then notify.
        loader.fragment.adapter.resetItems();
        loader.fragment.adapter.notifyDataSetChanged();
    }
}
