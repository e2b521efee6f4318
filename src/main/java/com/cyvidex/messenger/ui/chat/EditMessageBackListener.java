/*
 * Sends a view tap to EditMessageActivity.onBackPressed, so it acts like the system back action.
 */
package com.cyvidex.messenger.ui.chat;

import android.view.View;

class EditMessageBackListener implements View.OnClickListener {
    final EditMessageActivity activity;
    EditMessageBackListener(EditMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
