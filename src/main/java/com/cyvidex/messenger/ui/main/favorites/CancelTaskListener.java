/*
 * Cancels the given StartChatTask, interrupting its background work, when the user dismisses that
 * task's progress dialog.
 */
package com.cyvidex.messenger.ui.main.favorites;

import android.content.DialogInterface;

class CancelTaskListener implements DialogInterface.OnCancelListener {
    final StartChatTask task;

    CancelTaskListener(StartChatTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.task.cancel(true);
    }
}
