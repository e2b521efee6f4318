package com.cyvidex.messenger.ui.main.messages;

import android.app.Activity;

import java.util.Collections;
import java.util.List;

import com.cyvidex.messenger.models.ChatPreview;
import com.cyvidex.messenger.models.chat.ChatLogResponse;
import com.cyvidex.messenger.network.chat.ChatsLogApi;

/**
 * Reloads the first page from scratch: fetches the server total, has chats replaced, resets the
 * skip set and clears refreshing.
 */
class InitialLoader implements Runnable {
    final MessageFragment fragment;

    InitialLoader(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        synchronized (fragment.lock) {
            ChatLogResponse logResponse;
            ChatsLogApi chatService = new ChatsLogApi(fragment.getActivity());
            boolean success = false;
            Activity activity = null;

            try {
                fragment.loadingMore = false;
                // Cleared first so duplicate checks restart from the new first page.
                fragment.loadedChats.clear();
                logResponse = chatService.getChatsLog(15, 1);
                // A null response throws here and is caught below. success stays false, so it ends
                // in the error toast.
                fragment.totalChats = logResponse.getChatCount();
                List<ChatPreview> newChats = chatService.loadChats(15, 1);

                if (newChats != null) {
                    // Sorted before the swap so chats is only ever replaced with an ordered list.
                    Collections.sort(newChats);
                    // once the page has arrived, later failures no longer show the error toast
                    success = true;
                    for (ChatPreview chat : newChats) {
                        if (!fragment.loadedChats.contains(chat)) {
                            fragment.loadedChats.add(chat);
                        }
                    }

                    // The adapter's list and total are replaced on the UI thread, which reads them.
                    fragment.getActivity().runOnUiThread(new NotifyAdapter(InitialLoader.this, newChats));
                }
            } catch (Exception se) {
                se.printStackTrace();
            } finally {
                try {
                    // getActivity is null once the fragment is detached. Then no UI work is
                    // posted, but refreshing is still reset.
                    activity = fragment.getActivity();

                    if (activity != null) {
                        activity.runOnUiThread(new HideProgress(InitialLoader.this));

                        // HideProgress runs on both outcomes; the toast runs only when the list
                        // was not replaced.
                        if (!success) {
                            activity.runOnUiThread(new LoadErrorToast(InitialLoader.this, activity));
                        }
                    }
                    fragment.refreshing = false;
                } catch (Throwable t) {

                }
            }
        }
    }
}
