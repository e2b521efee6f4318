/*
 * Toolbar navigation handler that closes the contact detail screen by finishing the activity it
 * was given.
 */
package com.cyvidex.messenger.ui.main.contacts.detail;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final ContactDetailActivity activity;

    BackClickListener(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
