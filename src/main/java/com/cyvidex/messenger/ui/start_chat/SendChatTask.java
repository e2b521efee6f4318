/*
 * Starts or reopens a chat with the contacts selected in the activity's adapter, working in the
 * background behind a spinner. For a single selection it looks up a tracked chat id by contact and
 * then by phone numbers, and reuses one if found; otherwise it builds a chat from the selected
 * contacts' registered numbers. On success it opens ChatActivity with the chat id and a title and
 * finishes this activity with RESULT_OK; on failure it shows an error toast.
 */
package com.cyvidex.messenger.ui.start_chat;

import android.app.Activity;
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

import java.util.List;

class SendChatTask extends AsyncTask<Void, Void, ChatStatus> {
    final StartChatActivity activity;
    private ProgressDialog progressDialog;
    private Context context;
    private String existingChatId = "";

    public SendChatTask(StartChatActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected ChatStatus doInBackground(Void... params) {
        return createChat(params);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setMessage(activity.getString(R.string.please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    protected ChatStatus createChat(Void... params) {
        ChatStatus chatStatus = null;
        // Any exception below is logged and leaves chatStatus null, which openChat turns into the
        // error toast.
        try {
            List selectedContacts = activity.contactAdapter.getSelectedContacts();

            // Registered numbers are fetched before the single-contact check, so this runs even
            // when an existing chat is reused.
            List mobiles = ContactsHelper.fetchRegisteredContacts(
                    activity.getApplicationContext(), selectedContacts);

            if (selectedContacts.size() == 1) {
                existingChatId = ChatTrackerManager.getChatIdForContact(context, (Contact) selectedContacts.get(0));
                // Falls back to the contact's numbers when no chat id is tracked under its lookup key.
                if (existingChatId.isEmpty())
                    existingChatId = ChatTrackerManager.getChatIdForPhones(context, ((Contact) selectedContacts.get(0)).getPhones());
                // A found id returns a successful status carrying that id as its message, skipping
                // chat creation.
                if (!existingChatId.isEmpty())
                    return new ChatStatus(true, existingChatId);
            }

            // Reached with two or more selections, or a single one with no tracked chat.
            ChatCreator chatCreator = new ChatCreator(activity.getApplicationContext(), mobiles);
            chatStatus = chatCreator.create();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chatStatus;

    }

    @Override
    protected void onPostExecute(ChatStatus result) {
        openChat(result);
    }

    protected void openChat(ChatStatus chatStatus) {
        try {
            progressDialog.dismiss();
            Log.d("msgr", "-------------------------------------------" + (chatStatus != null ? chatStatus.getMessage() : null));
            // A successful status carries the chat id in its message, passed on as the chatId
            // extra.
            if (chatStatus != null && chatStatus.getSuccess()) {
                Intent intent = new Intent(this.activity, ChatActivity.class);
                intent.putExtra("chatId", chatStatus.getMessage());
                // gatcaOrSmsMode is always 1 from this screen.
                intent.putExtra("gatcaOrSmsMode", 1);
                // The title depends on the current selection count: three selections give the
                // group title followed by " (3)".
                int selectedContacts = activity.contactAdapter.getSelectedContacts().size();
                if (selectedContacts > 1) {
                    intent.putExtra("title", this.activity.getString(R.string.group_title) + " (" + selectedContacts + ")");
                    intent.putExtra("groupChat", true);
                } else {
                    // A single chat is titled with that contact's display name.
                    intent.putExtra("title", ((Contact) this.activity.contactAdapter.getSelectedContacts().get(0)).getDisplayName());
                    intent.putExtra("groupChat", false);
                }
                activity.startActivity(intent);
                // Sets RESULT_OK and closes this screen once ChatActivity has been started.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                Toast.makeText(this.activity, R.string.error_chat_start, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
