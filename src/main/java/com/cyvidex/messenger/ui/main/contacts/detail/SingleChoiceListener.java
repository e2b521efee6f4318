/*
 * Records the index tapped in the phone chooser into the shared holder, which PhoneChoiceListener
 * reads when the start button is pressed.
 */
package com.cyvidex.messenger.ui.main.contacts.detail;

import android.content.DialogInterface;

import com.cyvidex.messenger.utils.ValueHolder;

class SingleChoiceListener implements DialogInterface.OnClickListener {

    final ContactDetailActivity activity;

    final ValueHolder choice;

    SingleChoiceListener(ContactDetailActivity activity, ValueHolder choice) {
        this.activity = activity;
        this.choice = choice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        choice.setValue(which);
    }
}
