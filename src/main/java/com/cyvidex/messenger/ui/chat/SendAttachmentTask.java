/*
 * Sends a file attachment, given by its Uri and AttachmentInfo, to a chat while a cancelable
 * spinner dialog is shown. A MessageSender built on the application context does the send in the
 * background. Afterwards the dialog is dismissed, and unless the task was cancelled the returned
 * message is added to the chat, the attachment manager told and the adapter refreshed. A null
 * result shows an error toast. Cancelling the dialog cancels the task through
 * SendAttachmentCancelListener.
 */
package com.cyvidex.messenger.ui.chat;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cyvidex.messenger.MessageSender;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.attachment.AttachmentInfo;
import com.cyvidex.messenger.models.Message;

class SendAttachmentTask extends AsyncTask<Void, Void, Message>
{
    final ChatActivity activity;
    private ProgressDialog progressDialog;
    private String chatId;
    private Uri uri;
    private AttachmentInfo attachment;

    public SendAttachmentTask(ChatActivity activity, Uri uri, String chatId, AttachmentInfo attachment)
    {
        this.activity = activity;
        this.uri = uri;
        this.chatId = chatId;
        this.attachment = attachment;
    }

    protected Message sendAttachment(Void... voids)
    {
        MessageSender messageSender = new MessageSender(activity.getApplicationContext(), chatId);
        return messageSender.sendAttachment(uri, attachment);
    }

    protected void showSendResult(Message message)
    {
        // Any exception from dismissing the dialog or updating the chat and views is printed and
        // swallowed.
        try
        {
            progressDialog.dismiss();

            // The check comes after the dismiss, so a cancelled send still closes the dialog but
            // leaves the chat and the adapter untouched.
            if(!isCancelled())
            {
                if(message != null)
                {
                    activity.chat.addMessage(message);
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
        return sendAttachment(voids);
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
        // It cancels the task
        progressDialog.setOnCancelListener(new SendAttachmentCancelListener(this));
        // The cancel listener is attached before show, so a cancel is handled from the moment the
        // dialog appears.
        progressDialog.show();
    }
}
