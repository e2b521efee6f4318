/*
 * Turns a cancel of the edit progress dialog into cancel(true) on its EditMessageTask, which also
 * interrupts the thread running the edit.
 */
package com.cyvidex.messenger.ui.chat;

import android.content.DialogInterface;

class EditCancelListener implements DialogInterface.OnCancelListener {
    final EditMessageTask task;

    EditCancelListener(EditMessageTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
