/*
 * Background task that finds or creates a one-to-one chat for a contact's phone number and then
 * opens it, or reports why it cannot. onPreExecute shows a cancelable spinner, doInBackground runs
 * lookupChat off the main thread, and onPostExecute hands the resulting ChatStatus to showResult
 * on the main thread. The registered flag set during the lookup decides, in showResult, between
 * opening the chat and showing the unregistered error.
 */
package com.cyvidex.messenger.ui.main.contacts.detail;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.cyvidex.messenger.ChatCreator;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.contacts.ChatTrackerManager;
import com.cyvidex.messenger.contacts.ContactsHelper;
import com.cyvidex.messenger.models.Contact;
import com.cyvidex.messenger.models.chat.ChatStatus;
import com.cyvidex.messenger.ui.chat.ChatActivity;

import java.util.ArrayList;
import java.util.List;

class StartChatTask extends AsyncTask<Void, Void, ChatStatus> {

    final ContactDetailActivity activity;

    private ProgressDialog progressDialog;

    private Contact contact;

    private String chatId;

    private Context context;

    private String phone;

    /**
     * Written in the background lookup and read in showResult; stays false if the lookup throws
     * before it is set.
     */
    private boolean registered = false;

    public StartChatTask(ContactDetailActivity activity, Context context, Contact contact, String phone) {
        this.activity = activity;
        this.context = context;
        this.contact = contact;
        this.phone = phone;
    }

    protected ChatStatus lookupChat(Void... param) {
        ChatStatus status;
        try {
            registered = ContactsHelper.isRegisteredPhone(activity.getApplicationContext(), phone);
            chatId = ChatTrackerManager.getChatIdForContact(context, contact);
            Log.d("ff", "chatId:" + chatId + ";");
            // An empty id from the contact lookup falls back to a lookup using the phone number as
            // username.
            if (chatId.isEmpty()) {
                chatId = ChatTrackerManager.getChatIdByUsername(context, phone);
            }
            Log.d("ff", "chatId:" + chatId + ";");
            // A registered number without an existing chat gets a new chat created for that single
            // phone; a registered one with a chat reuses its id as the status message; an
            // unregistered one yields a failed status.
            if (registered && chatId.isEmpty()) {
                List phones = new ArrayList();
                phones.add(phone);
                ChatCreator creator = new ChatCreator(activity.getApplicationContext(), phones);
                status = creator.create();
            } else if (registered) {
                status = new ChatStatus(true, chatId);
            } else {
                status = new ChatStatus(false, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A null status makes showResult show the start error toast when the number was
            // registered.
            status = null;
        }
        return status;
    }

    protected void showResult(ChatStatus status) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (registered) {
                // The chat id travels in the status message, which ChatActivity receives as the
                // chatId extra.
                if (status != null && status.getSuccess()) {
                    Intent issueIntent = new Intent(activity, ChatActivity.class);
                    issueIntent.putExtra("gatcaOrSmsMode", 1);
                    issueIntent.putExtra("chatId", status.getMessage());
                    issueIntent.putExtra("title", contact.getName());
                    issueIntent.putExtra("groupChat", false);
                    activity.startActivity(issueIntent);
                } else {
                    Toast.makeText(activity, R.string.error_chat_start, Toast.LENGTH_SHORT).show();
                }
            } else {
                activity.showUnregisteredError();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected ChatStatus doInBackground(Void... params) {
        return lookupChat(params);
    }

    @Override
    protected void onPostExecute(ChatStatus result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        // A cancelled AsyncTask skips onPostExecute, so no result is shown for a missing contact.
        if (contact == null) {
            cancel(true);
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(activity.getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // Cancelling the dialog cancels the task through CancelTaskListener, so onPostExecute and
        // showResult do not run.
        progressDialog.setOnCancelListener(new CancelTaskListener(this));
    }
}
