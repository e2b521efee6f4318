/*
 * Sends a map location, given as a LatLng, to a chat while a cancelable spinner dialog is shown. A
 * MessageSender on the application context performs the send in the background. When it returns,
 * the dialog is dismissed, and unless the task was cancelled a non-null message is added to the
 * chat, handed to the attachment manager and shown by refreshing the adapter. A null message gives
 * an error toast, and cancelling the dialog cancels the task through SendLocationCancelListener.
 */
package com.cyvidex.messenger.ui.chat;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.cyvidex.messenger.MessageSender;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.models.Message;

class SendLocationTask extends AsyncTask<Void, Void, Message>
{
    final ChatActivity activity;
    private ProgressDialog progressDialog;
    private String chatId;
    private LatLng location;

    public SendLocationTask(ChatActivity activity, String chatId, LatLng location)
    {
        this.activity = activity;
        this.chatId = chatId;
        this.location = location;
    }

    protected Message sendLocation(Void... voids)
    {
        MessageSender messageSender = new MessageSender(activity.getApplicationContext(), chatId);
        return messageSender.sendLocation(location);
    }

    protected void showSendResult(Message message)
    {
        // Exceptions from the dismiss or the chat and view updates are printed and swallowed.
        try
        {
            progressDialog.dismiss();

            // The dialog is dismissed before this check, so it closes even when the send was
            // cancelled, while a cancelled send adds no message.
            if(!isCancelled())
            {
                if(null != message)
                {
                    activity.chat.addMessage(message);
                    activity.attachmentManager.onMessageAdded(message);
                    activity.adapter.notifyDataSetChanged();
                }
                else
                {
                    Toast.makeText(activity, R.string.error_send,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    protected Message doInBackground(Void... voids)
    {
        return sendLocation(voids);
    }

    protected void onPostExecute(Message message)
    {
        showSendResult(message);
    }

    protected void onPreExecute()
    {
        // Same dialog setup as the other send tasks.
        progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(activity.getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Attaching cancel listener
        progressDialog.setOnCancelListener(new SendLocationCancelListener(this));
        // The cancel listener is in place before the dialog shows, so any cancel reaches the task.
        progressDialog.show();
    }
}
