/*
 * Starts a chat with the phone number chosen in the chooser dialog.
 */
package com.cyvidex.messenger.ui.main.favorites;

import android.content.DialogInterface;

import com.cyvidex.messenger.models.Contact;
import com.cyvidex.messenger.utils.ValueHolder;

import java.util.List;

class StartChatClickListener implements DialogInterface.OnClickListener {
    final Contact contact;
    final FavoritesFragment fragment;
    final List phones;
    final ValueHolder selection;

    StartChatClickListener(FavoritesFragment fragment, List phones, ValueHolder selection, Contact contact) {
        this.fragment = fragment;
        this.phones = phones;
        this.selection = selection;
        this.contact = contact;
    }

    /**
     * Here which identifies the positive button, not a list item, so the chosen index comes from
     * the ValueHolder that SingleChoiceListener updates. A null number is passed on without
     * normalizing.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String phoneNumber = ((Contact.Phone) this.phones.get((Integer) this.selection.getValue())).getNumber();
        if (phoneNumber != null) {
            phoneNumber = util.phone.NumberNormalizer.normalize(phoneNumber);
        }
        new StartChatTask(this.fragment, this.fragment.getActivity(), this.contact, phoneNumber).execute(new Void[0]);
    }
}
