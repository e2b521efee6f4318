/*
 * Sends each change of the start-chat search text to the activity's contact filter; the before and
 * after callbacks do nothing.
 */
package com.cyvidex.messenger.ui.start_chat;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the contact list by the search text as it changes. Before the contacts have loaded
 * there is no adapter and nothing to filter.
 */
class SearchTextWatcher implements TextWatcher {
    final StartChatActivity activity;

    SearchTextWatcher(StartChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (activity.contactAdapter != null) {
            // The adapter is read on every change, so text typed before the adapter existed takes
            // effect only at the next change.
            activity.contactAdapter.getFilter().filter(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
