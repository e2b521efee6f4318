/*
 * A click listener that calls finish on the ChatActivity it was given, whichever view was clicked.
 */
package com.cyvidex.messenger.ui.chat;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final ChatActivity chatActivity;

    FinishClickListener(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public void onClick(View v) {
        this.chatActivity.finish();
    }
}
