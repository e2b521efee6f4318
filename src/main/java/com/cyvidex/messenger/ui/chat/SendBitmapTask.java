/*
 * Sends an in-memory bitmap to a chat while a cancelable spinner dialog is shown. A MessageSender
 * built on the application context does the send in the background. Afterwards the dialog is
 * dismissed, and unless the task was cancelled the returned message is added to the chat, passed
 * to the attachment manager and shown by refreshing the adapter. A null result shows an error
 * toast instead. Cancelling the dialog reaches the task through SendBitmapCancelListener.
 */
package com.cyvidex.messenger.ui.chat;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cyvidex.messenger.MessageSender;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.models.Message;

class SendBitmapTask extends AsyncTask<Void, Void, Message>
{
    final ChatActivity activity;
    private ProgressDialog progressDialog;
    private String chatId;
    private Bitmap bitmap;

    SendBitmapTask(ChatActivity activity, Bitmap bitmap, String chatId)
    {
        this.activity = activity;
        this.bitmap = bitmap;
        this.chatId = chatId;
    }

    protected Message sendBitmap(Void... voids)
    {
        MessageSender messageSender = new MessageSender(activity.getApplicationContext(), chatId);
        return messageSender.sendBitmap(bitmap);
    }

    protected void showSendResult(Message message)
    {
        // Errors from the dialog or from chat, attachment manager and adapter updates are printed
        // rather than thrown.
        try
        {
            progressDialog.dismiss();

            // Dismissing comes first, so a cancelled send still closes the dialog but adds
            // nothing.
            if(!isCancelled())
            {
                if(message != null)
                {
                    activity.chat.addMessage(message);
                    // The attachment manager is notified along with the chat and adapter.
                    activity.attachmentManager.onMessageAdded(message);
                    activity.adapter.notifyDataSetChanged();
                }
                else
                {
                    Toast.makeText(activity, R.string.error_send, Toast.LENGTH_SHORT).show();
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
        return sendBitmap(voids);
    }

    protected void onPostExecute(Message message)
    {
        showSendResult(message);
    }

    protected void onPreExecute()
    {
        progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(activity.getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Attaching cancel listener
        progressDialog.setOnCancelListener(new SendBitmapCancelListener(this));
        // The cancel listener is set before show, so the dialog can cancel the task as soon as it
        // is visible.
        progressDialog.show();
    }
}
