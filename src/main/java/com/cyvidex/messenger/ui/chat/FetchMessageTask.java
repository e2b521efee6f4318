/*
 * Fetches one chat message by id on a background thread. Then, on the UI thread, it appends the
 * message to the open chat, tells the attachment manager, refreshes the adapter and scrolls
 * smoothly to the last row.
 */
package com.cyvidex.messenger.ui.chat;

import android.os.AsyncTask;

import com.cyvidex.messenger.models.Message;
import com.cyvidex.messenger.network.chat.ChatMessageApi;

class FetchMessageTask extends AsyncTask<Void, Void, Message>
{
    final ChatActivity activity;
    private String messageId;

    public FetchMessageTask(ChatActivity activity, String messageId)
    {
        this.activity = activity;
        this.messageId = messageId;
    }

    protected Message fetchMessage(Void... voids)
    {
        return ChatMessageApi.getChatMessage(activity, messageId);
    }

    protected void showFetchedMessage(Message message)
    {
        // A null result from the API leaves the chat and the list unchanged.
        if(message != null)
        {
            try
            {
                activity.chat.addMessage(message);
                activity.attachmentManager.onMessageAdded(message);
                activity.adapter.notifyDataSetChanged();
                // This runs after notifyDataSetChanged so the count includes the new message; with
                // 5 rows it scrolls to position 4.
                activity.listView.smoothScrollToPosition(activity.adapter.getCount() - 1);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    protected Message doInBackground(Void... voids)
    {
        return fetchMessage(voids);
    }

    protected void onPostExecute(Message message)
    {
        showFetchedMessage(message);
    }
}
