/*
 * Sends an edit of one chat message's text through ChatMessageApi off the UI thread, while a
 * spinner dialog covers the screen. onPreExecute hides the keyboard and shows the dialog.
 * doInBackground calls the API through runEdit. onPostExecute passes the Boolean result to
 * onEditFinished on the UI thread. On success the edit activity finishes and returns the message
 * id and new text as its result; on failure it stays open and shows a toast.
 */
package com.cyvidex.messenger.ui.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.network.chat.ChatMessageApi;

class EditMessageTask extends AsyncTask<Void, Void, Boolean>{
    final EditMessageActivity activity;
    private String chatId;
    private String messageId;
    private String newText;
    private ProgressDialog progressDialog;

    public EditMessageTask(EditMessageActivity activity, String chatId, String messageId, String newText) {
        this.activity = activity;
        this.chatId = chatId;
        this.messageId = messageId;
        this.newText = newText;
    }

    /**
     * Runs on the background thread; the Boolean from editChatMessage is passed unchanged to
     * onEditFinished.
     */
    protected Boolean runEdit(Void... params) {
        return ChatMessageApi.editChatMessage(activity, chatId, messageId, newText);
    }

    protected void onEditFinished(Boolean ok) {
        try {
            // The dialog is dismissed before anything else, so it closes whether the edit
            // succeeded or failed.
            progressDialog.dismiss();
            if (!isCancelled()) {
                if (ok) {
                    // The caller receives RESULT_OK with the edited message's id and text under
                    // the extras "messageId" and "newText", and then the activity closes.
                    Intent data = new Intent();
                    data.putExtra("messageId", messageId);
                    data.putExtra("newText", newText);
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                } else {
                    // The activity stays open, so the edit can be retried.
                    Toast.makeText(activity, R.string.error_editing_message, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception error) {
            // A null result throws when it is unboxed at the if and ends up here like any other
            // exception; only a stack trace is logged.
            error.printStackTrace();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return runEdit(params);
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        onEditFinished(ok);
    }

    @Override
    protected void onPreExecute() {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.editText.getWindowToken(), 0);

        // create progress dialog
        progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setMessage(activity.getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // Back cancels the dialog, but a touch outside it does not, so only a deliberate back
        // press aborts the edit.
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // The listener turns a cancel of the dialog into cancel(true) on this task.
        progressDialog.setOnCancelListener(new EditCancelListener(this));
    }
}
