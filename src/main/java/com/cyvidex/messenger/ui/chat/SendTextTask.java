/*
 * Sends a text message to a chat without a progress dialog. The input field is cleared first when
 * a chat is loaded, then a new MessageSender sends the text in the background. The returned
 * message is appended and the adapter refreshed, or an error toast is shown when the result is
 * null.
 */
package com.cyvidex.messenger.ui.chat;

import android.os.AsyncTask;
import android.widget.Toast;

import com.cyvidex.messenger.MessageSender;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.models.Message;

class SendTextTask extends AsyncTask<Void, Void, Message>
{
    final ChatActivity activity;
    private String text;
    private String chatId;

    public SendTextTask(ChatActivity activity, String chatId,String text)
    {
        this.activity = activity;
        // The text is held here, so clearing the edit field in onPreExecute does not change what
        // is sent.
        this.text = text;
        this.chatId = chatId;
    }

    protected Message sendText(Void... voids)
    {
        // Creating message sender
        MessageSender messageSender = new MessageSender(activity.getApplicationContext(), chatId);

        // Returning message
        return messageSender.sendText(text);
    }

    protected void showSendResult(Message message)
    {
        // Errors while adding the message or refreshing the adapter are printed and swallowed.
        try
        {
            if(message != null)
            {
                // Unlike the other send tasks, this one does not notify the attachment manager.
                activity.chat.addMessage(message);
                activity.adapter.notifyDataSetChanged();
            }
            else
            {
                Toast.makeText(activity, R.string.error_send, Toast.LENGTH_SHORT).show();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    protected Message doInBackground(Void... voids)
    {
        return sendText(voids);
    }

    protected void onPostExecute(Message message)
    {
        showSendResult(message);
    }

    // Resetting editText
    protected void onPreExecute()
    {
        // With no chat loaded, the field keeps its text while the send still goes ahead.
        if(activity.chat != null)
        {
            activity.editText.setText("");
        }
    }
}
