/*
 * Opens a one-to-one chat for a contact's phone number and shows a cancelable spinner while it
 * works. In the background it checks whether the number is registered, looks up an existing chat
 * id first by contact and then by number, and creates a chat only when a registered number has
 * none. Back on the UI thread it launches ChatActivity, shows a toast if no chat could be
 * obtained, or shows the fragment's unregistered dialog.
 */
package com.cyvidex.messenger.ui.main.favorites;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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

class StartChatTask extends AsyncTask {
    private Context context;
    private Contact contact;
    private String chatId;
    final FavoritesFragment fragment;
    private ProgressDialog progressDialog;
    private String phoneNumber;
    private boolean registered = false;

    public StartChatTask(FavoritesFragment fragment, Context context, Contact contact, String phoneNumber) {
        this.fragment = fragment;
        this.context = context;
        this.contact = contact;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Three outcomes: a registered number with no chat creates one for this single number, a
     * registered number with a chat reuses its id, and an unregistered number returns a failed
     * status. Any exception returns null.
     */
    protected ChatStatus resolveChat(Void... params) {
        try {
            this.registered = ContactsHelper.isRegisteredPhone(this.context, this.phoneNumber);
            this.chatId = ChatTrackerManager.getChatIdForContact(this.context, this.contact);
            if (this.chatId.isEmpty()) {
                this.chatId = ChatTrackerManager.getChatIdByUsername(this.context, this.phoneNumber);
            }
            if (this.registered && this.chatId.isEmpty()) {
                List phones = new ArrayList();
                phones.add(this.phoneNumber);
                return new ChatCreator(this.context, phones).create();
            } else if (this.registered) {
                return new ChatStatus(true, this.chatId);
            } else {
                return new ChatStatus(false, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Branches on registered, not on status. If an exception happens before the registration check
     * completes, registered is still false and the unregistered dialog appears; if it happens
     * after, the null status shows the error toast.
     */
    protected void handleResult(ChatStatus status) {
        try {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
            if (this.registered) {
                if (status == null || !status.getSuccess()) {
                    Toast.makeText(this.context, R.string.error_chat_start, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this.context, ChatActivity.class);
                    intent.putExtra("gatcaOrSmsMode", 1);
                    // ChatStatus carries the chat id in its message field.
                    intent.putExtra("chatId", status.getMessage());
                    intent.putExtra("title", this.contact.getName());
                    intent.putExtra("groupChat", false);
                    this.fragment.startActivity(intent);
                }
            } else {
                this.fragment.showUnregisteredError();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return resolveChat((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((ChatStatus) result);
    }

    /**
     * Cancelling the dialog cancels the task, and a cancelled AsyncTask skips onPostExecute, so no
     * chat screen opens.
     */
    @Override
    protected void onPreExecute() {
        if (this.contact == null) {
            cancel(true);
        }
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setMessage(this.fragment.getString(R.string.please_wait));
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.show();
        this.progressDialog.setOnCancelListener(new CancelTaskListener(this));
    }
}
