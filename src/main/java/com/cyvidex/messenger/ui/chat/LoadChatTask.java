package com.cyvidex.messenger.ui.chat;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cyvidex.messenger.MsgApp;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.attachment.AttachmentManager;
import com.cyvidex.messenger.contacts.ChatTrackerManager;
import com.cyvidex.messenger.contacts.ContactsHelper;
import com.cyvidex.messenger.utils.Preferences;
import com.cyvidex.messenger.models.Chat;
import com.cyvidex.messenger.models.ChatMember;
import com.cyvidex.messenger.models.Contact;
import com.cyvidex.messenger.network.chat.ChatMessageApi;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Loads the chat history off the UI thread behind a cancelable wait dialog. It then attaches the
 * adapter and sets the toolbar title from the participants.
 */
class LoadChatTask extends AsyncTask<String, Void, Boolean>
{
    final ChatActivity activity;
    private ProgressDialog progressDialog;
    private Chat chatHistory;
    private Map avatarBitmaps;

    LoadChatTask(ChatActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Runs on the worker thread and uses only chatId[0]. Returns false when no chat comes back, so
     * nothing is built.
     */
    protected Boolean loadChat(String... chatId)
    {
        // Loading messages from back-end
        chatHistory = ChatMessageApi.getChat(activity, chatId[0], 20, 1);

        if(chatHistory == null)
            return false;

        // Sorting messages before displaying to user
        Collections.sort(chatHistory.getMessages());

        // Runs before the adapter is built, so the adapter and the title get the contacts' names.
        activity.resolveContactNames(chatHistory);

        avatarBitmaps = activity.getAvatarBitmaps(chatHistory);

        // These activity fields are set on the worker thread. The list only sees the adapter once
        // it is attached in onPostExecute.
        activity.adapter = new ChatAdapter(activity, chatHistory, avatarBitmaps);

        activity.attachmentManager = new AttachmentManager(activity, activity.adapter,
                chatHistory.getMessages());

        activity.attachmentManager.register();

        // The attachment manager must exist before it can be set on the adapter.
        activity.adapter.setAttachmentManager(activity.attachmentManager);
        activity.attachmentManager.refreshAll();

        return true;
    }

    protected void showLoadResult(Boolean result)
    {
        // A cancelled load skips all UI work, because cancelling also finishes the activity;
        // endReached then stays true.
        if(!isCancelled())
        {
            // Loading has finished, re-enabling load more
            activity.endReached = false;

            progressDialog.dismiss();

            // Checking load result status
            if(!result)
            {
                Toast toast = Toast.makeText(activity, R.string.error_load, Toast.LENGTH_SHORT);
                toast.show();
            }
            else
            {
                // Attaching adapter to view
                activity.listView.setAdapter(activity.adapter);

                // Scrolling to bottom of history
                activity.listView.setSelection(activity.adapter.getCount());

                // Saving chat reference
                activity.chat = chatHistory;

                // Getting chat members to display person that the user is talking to
                List<ChatMember> chatMembers = chatHistory.getParticipants();
                // Index of the other participant: 0, or 1 when the first member is the current
                // user. The participant list must not be empty.
                int chatMemberIndex = 0;
                int chatMemberCount = chatMembers.size();
                String username = Preferences.getUsername(activity);
                if(chatMembers.get(0).getPhone().equals(username))
                    chatMemberIndex = 1;

                // Saving chat id for a two-person chat
                if(chatMemberCount == 2)
                {
                    // The contact is looked up in the app cache first, then in device contacts. An
                    // unknown number is saved with an empty lookup key.
                    String phone = chatMembers.get(chatMemberIndex).getPhone();
                    Contact chatContact = MsgApp.findContact(phone);
                    if(chatContact == null)
                        chatContact = ContactsHelper.getContactByPhone(activity, phone);

                    String lookupKey = chatContact != null ? chatContact.getLookupKey() : "";
                    ChatTrackerManager.saveChatId(activity, lookupKey, phone, chatHistory.getChatId());
                }

                String text = "";
                // Groups show the title and member count, e.g. groupTitle + " (5)". A single
                // member shows that member's name, and two members show the other person's name.
                if(chatMemberCount > 2)
                {
                    text = activity.groupTitle + " (" + chatMemberCount + ")";
                    activity.toolbarTitle.setText(text);
                }
                else if(chatMemberCount == 1)
                {
                    text = chatMembers.get(0).getFirstName() + " " + chatMembers.get(0).getLastName();
                    activity.toolbarTitle.setText(text);
                }
                else
                {
                    text = chatMembers.get(chatMemberIndex).getFirstName() + " " + chatMembers.get(chatMemberIndex).getLastName();
                    activity.toolbarTitle.setText(text);
                }
            }
        }
    }

    protected Boolean doInBackground(String... chatId)
    {
        return loadChat(chatId);
    }

    protected void onPostExecute(Boolean result)
    {
        showLoadResult(result);
    }

    // Showing wait dialog
    protected void onPreExecute()
    {
        // Turning off load more messages feature
        // during this background task
        activity.endReached = true;

        progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_DARK);
        // Back cancels the dialog, which finishes the activity. Touches outside the dialog are
        // ignored.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(activity.getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        // Attaching cancel listener
        // It finishes the activity on cancel
        progressDialog.setOnCancelListener(new LoadChatCancelListener(this));
    }
}
