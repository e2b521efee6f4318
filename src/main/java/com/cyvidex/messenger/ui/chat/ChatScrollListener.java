/*
 * Loads older messages when the chat list is scrolled to its top row. It starts only if the
 * adapter exists, the list is non-empty, no load is running, the end flag is off and the adapter
 * reports pending messages.
 */
package com.cyvidex.messenger.ui.chat;

import android.widget.AbsListView;

class ChatScrollListener implements AbsListView.OnScrollListener
{
    final ChatActivity activity;

    ChatScrollListener(ChatActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i)
    {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if(firstVisibleItem == 0 && activity.adapter != null && totalItemCount != 0
                && !activity.endReached && !activity.loadingMore && activity.adapter.hasPendingMessages())
        {
            activity.loadMoreMessages();
        }
    }
}
