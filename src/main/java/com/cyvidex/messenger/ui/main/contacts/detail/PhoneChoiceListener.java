/*
 * Positive-button handler of the phone chooser: takes the index stored by SingleChoiceListener,
 * normalizes that phone's number and starts a chat with it through StartChatTask for the
 * activity's current contact.
 */
package com.cyvidex.messenger.ui.main.contacts.detail;

import android.content.DialogInterface;

import com.cyvidex.messenger.models.Contact;
import com.cyvidex.messenger.utils.ValueHolder;

import java.util.List;

class PhoneChoiceListener implements DialogInterface.OnClickListener {

    final ContactDetailActivity activity;

    final List phones;

    final ValueHolder choice;

    PhoneChoiceListener(ContactDetailActivity activity, List phones, ValueHolder choice) {
        this.activity = activity;
        this.phones = phones;
        this.choice = choice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String phone = ((Contact.Phone) phones.get((Integer)
                choice.getValue()))
                .getNumber();
        // A null number skips normalization and is passed on as is.
        if (phone != null) {
            phone = util.phone.NumberNormalizer.normalize(phone);
        }
        new StartChatTask(activity, activity, activity.contact, phone).execute();
    }
}
