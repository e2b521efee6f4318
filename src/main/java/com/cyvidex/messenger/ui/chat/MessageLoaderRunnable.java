/*
 * Loads a further page of chat history off the UI thread for the given position, then hands the
 * messages and the total count to MessagesRefreshRunnable on the UI thread. The whole run holds
 * chatActivity.lock, so two loaders never overlap. loadingMore is cleared in finally whether the
 * load succeeds, returns no message list or throws.
 */
package com.cyvidex.messenger.ui.chat;

import com.cyvidex.messenger.models.Chat;
import com.cyvidex.messenger.models.Message;
import com.cyvidex.messenger.network.chat.ChatMessageApi;

import java.util.List;

class MessageLoaderRunnable implements Runnable
{
    final ChatActivity chatActivity;
    final int position;

    MessageLoaderRunnable(ChatActivity chatActivity, int position)
    {
        this.chatActivity = chatActivity;
        this.position = position;
    }

    @Override
    public void run()
    {
        synchronized(chatActivity.lock)
        {
            // Background priority keeps this network work from competing with the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            try
            {
                // If getChat returns null, the getMessages call throws and the catch below prints
                // it, so no refresh is posted.
                Chat chat = ChatMessageApi.getChat(chatActivity, chatActivity.chatId, position, 2);

                List<Message> messages = chat.getMessages();
                if(messages != null)
                {
                    chatActivity.attachmentManager.refresh(messages);

                    // Adapter and list updates, and the changes to the chat the adapter reads,
                    // must run on the UI thread.
                    chatActivity.runOnUiThread(new MessagesRefreshRunnable(this, messages, chat.getTotalMessages()));
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                chatActivity.loadingMore = false;
            }
        }
    }
}
