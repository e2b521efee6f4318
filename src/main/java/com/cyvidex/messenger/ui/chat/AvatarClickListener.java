/*
 * Handles a tap on a message avatar. A stored contact opens its detail screen. Otherwise the
 * sender's number goes to the system insert-contact screen, with the name filled in from
 * ChatAdapter's participant name map.
 */
package com.cyvidex.messenger.ui.chat;

import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents.Insert;
import android.view.View;

import com.cyvidex.messenger.models.Contact;
import com.cyvidex.messenger.models.Message;
import com.cyvidex.messenger.utils.Preferences;
import com.cyvidex.messenger.ui.main.contacts.detail.ContactDetailActivity;

class AvatarClickListener implements View.OnClickListener {
    final Contact contact;
    final Message message;
    final ChatAdapter owner;

    AvatarClickListener(ChatAdapter owner, Contact contact, Message message) {
        this.owner = owner;
        this.contact = contact;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // A contact with an id of 0 or less counts as not stored, so the tap falls through to the
        // insert branch.
        if (contact != null && contact.getId() > 0) {
            Intent viewIntent = new Intent(owner.getContext(), ContactDetailActivity.class);
            viewIntent.putExtra("extra_contact_id", contact.getId());
            owner.getContext().startActivity(viewIntent);
        } else if (!message.getChatId().equals(Preferences.getUsername(owner.getContext()))) {
            Intent insertIntend = new Intent(Intent.ACTION_INSERT);
            insertIntend.putExtra(Insert.PHONE, message.getChatId());
            // The lookup gives null when the chat id is not one of the chat participants' phone
            // numbers.
            insertIntend.putExtra(Insert.NAME, (String) owner.contactNames.get(message.getChatId()));
            insertIntend.setType(ContactsContract.RawContacts.CONTENT_TYPE);
            // Asks the contacts app to close itself once the contact is saved, so the user returns
            // to the chat.
            insertIntend.putExtra("finishActivityOnSaveCompleted", true);
            owner.getContext().startActivity(insertIntend);

        }
    }
}
