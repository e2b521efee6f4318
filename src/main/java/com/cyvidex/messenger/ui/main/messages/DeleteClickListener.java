/*
 * Handles the swipe menu's delete button by starting a RemoveChatTask for the tapped chat's id,
 * with a DeleteCallback that reports the outcome.
 */
package com.cyvidex.messenger.ui.main.messages;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.cyvidex.messenger.models.ChatPreview;
import com.cyvidex.messenger.network.tasks.RemoveChatTask;

class DeleteClickListener implements SwipeMenuListView.OnMenuItemClickListener {
    final MessageFragment fragment;

    DeleteClickListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(int adapterIndex, SwipeMenu menu, int index) {
        // As in ChatClickListener, the loading row at or past the loaded count holds no chat.
        if (adapterIndex >= fragment.adapter.getChatCount()) {
            return true;
        }
        // Kept on the fragment because DeleteCallback removes this same object from the list once
        // the removal succeeds.
        fragment.selectedChat = (ChatPreview) fragment.adapter.getItem(adapterIndex);
        RemoveChatTask task = new RemoveChatTask(fragment.getActivity(), fragment.selectedChat.getChatId(), new DeleteCallback(this));
        task.execute();
        return true;
    }
}
