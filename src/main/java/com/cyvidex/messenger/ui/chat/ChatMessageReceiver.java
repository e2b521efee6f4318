/*
 * Acts on broadcast chat commands while a chat screen is open. A broadcast is handled only if it
 * carries a non-null cmd extra, GcmBroadcastReceiver.processTokens returns true for it, and its
 * messageId and chatId are non-empty and match the open chat. A send or edit command then fetches
 * the message through FetchMessageTask, and a remove command drops it from the chat and refreshes
 * the adapter.
 */
package com.cyvidex.messenger.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvidex.messenger.network.GcmBroadcastReceiver;

class ChatMessageReceiver extends BroadcastReceiver
{
    final ChatActivity activity;

    ChatMessageReceiver(ChatActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(intent.hasExtra("cmd"))
        {
            String cmd = intent.getStringExtra("cmd");

            if(cmd != null)
            {
                // Process token
                boolean result = GcmBroadcastReceiver.processTokens(context, intent, false);

                if(result)
                {
                    String messageId = intent.getStringExtra("messageId");
                    String chatId = intent.getStringExtra("chatId");

                    // This if has no braces, so the chatId check below is its whole body; the
                    // message id and both chat ids must all be non-empty before any command runs.
                    if(messageId != null && !messageId.isEmpty() && activity.chatId != null && !activity.chatId.isEmpty())
                    if(chatId != null && !chatId.isEmpty())
                    {
                        if(activity.chatId.equals(chatId))
                        {
                            // Any other command for the matching chat is ignored.
                            if(cmd.equals("sendChatMessage") || cmd.equals("editChatMessage"))
                            {
                                FetchMessageTask fetchMessageTask = new FetchMessageTask(activity, messageId);
                                fetchMessageTask.execute();
                            }
                            else if(cmd.equals("removeChatMessage"))
                            {
                                activity.chat.removeMessage(messageId);
                                activity.adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }
}
