/*
 * Progress dialog cancel handler that cancels its chat-start task, allowing interruption, when the
 * user dismisses the dialog.
 */
package com.cyvidex.messenger.ui.main.contacts.detail;

import android.content.DialogInterface;

class CancelTaskListener implements DialogInterface.OnCancelListener {

    final StartChatTask task;

    CancelTaskListener(StartChatTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
