/*
 * Deletes one message of the open chat on the back end while a spinner dialog is shown. The dialog
 * is shown first, then ChatMessageApi.removeChatMessage runs in the background with the activity's
 * chat id. Afterwards the dialog is dismissed; on success the message is removed locally, the
 * adapter refreshed and a confirmation toast shown, and on failure an error toast appears.
 */
package com.cyvidex.messenger.ui.chat;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.network.chat.ChatMessageApi;

class RemoveMessageTask extends AsyncTask<Void, Void, Boolean>
{
    final ChatActivity activity;
    private ProgressDialog progressDialog;
    private String messageId;

    public RemoveMessageTask(ChatActivity activity, String messageId)
    {
        this.activity = activity;
        this.messageId = messageId;
    }

    protected Boolean removeMessage(Void... voids)
    {
        return ChatMessageApi.removeChatMessage(activity, activity.chatId, messageId);
    }

    protected void showRemoveResult(Boolean result)
    {
        // Cancelling the dialog does not cancel this task, so the result is still applied here
        // after a cancel.
        progressDialog.dismiss();

        if(result)
        {
            // With no chat loaded, a successful removal changes nothing locally and shows no
            // toast.
            if(activity.chat != null)
            {
                activity.chat.removeMessage(messageId);
                activity.adapter.notifyDataSetChanged();
                Toast.makeText(activity, R.string.message_removed, Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(activity, R.string.error_remove_message, Toast.LENGTH_SHORT).show();
        }
    }

    protected Boolean doInBackground(Void... voids)
    {
        return removeMessage(voids);
    }

    protected void onPostExecute(Boolean result)
    {
        showRemoveResult(result);
    }

    protected void onPreExecute()
    {
        progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(activity.getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }
}
