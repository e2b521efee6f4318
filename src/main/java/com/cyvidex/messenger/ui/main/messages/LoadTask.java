package com.cyvidex.messenger.ui.main.messages;

import java.util.ArrayList;
import java.util.List;

import com.cyvidex.messenger.models.ChatPreview;
import com.cyvidex.messenger.network.chat.ChatsLogApi;

/**
 * Loads one page of 15 chats in the background and appends the ones not yet shown.
 */
class LoadTask implements Runnable {
    final MessageFragment fragment;
    final int page;

    LoadTask(MessageFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        // Holding the fragment lock keeps this from interleaving with InitialLoader on loadedChats
        // and keeps their UI thread updates in order.
        synchronized (fragment.lock) {
            try {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

                ChatsLogApi chatService = new ChatsLogApi(fragment.getActivity());
                List<ChatPreview> newChats = chatService.loadChats(15, page);

                if (newChats != null) {
                    List<ChatPreview> added = new ArrayList<>();
                    for (ChatPreview chat : newChats) {
                        // Chats already shown are skipped through the loadedChats HashSet, which
                        // relies on ChatPreview equals and hashCode.
                        if (!fragment.loadedChats.contains(chat)) {
                            fragment.loadedChats.add(chat);
                            added.add(chat);
                        }
                    }

                    // The adapter's list is appended to on the UI thread, which reads it.
                    fragment.getActivity().runOnUiThread(new AdapterRefresher(LoadTask.this, added));
                } else {
                    fragment.getActivity().runOnUiThread(new ErrorToast(LoadTask.this));
                }
            } catch (Exception se) {
                se.printStackTrace();
            } finally {
                // Cleared after every outcome, a failed load too, so a later scroll can request again.
                fragment.loadingMore = false;
            }
        }
    }
}
