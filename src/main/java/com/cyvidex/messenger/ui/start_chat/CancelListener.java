/*
 * Cancels the contact-loading task, allowing interruption if it is running, when its progress
 * dialog is cancelled.
 */
package com.cyvidex.messenger.ui.start_chat;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
    final LoadContactsTask task;

    CancelListener(LoadContactsTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
