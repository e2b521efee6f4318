/*
 * Cancels the attached ProgressTask, passing true, when its progress dialog is cancelled.
 */
package com.cyvidex.messenger.ui.chat;

import android.content.DialogInterface;

class TaskCancelListener implements DialogInterface.OnCancelListener {
    final ProgressTask task;

    TaskCancelListener(ProgressTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
