/*
 * Cancels the location send task, allowing its thread to be interrupted, when its progress dialog
 * is cancelled.
 */
package com.cyvidex.messenger.ui.chat;

import android.content.DialogInterface;

class SendLocationCancelListener implements DialogInterface.OnCancelListener
{
    final SendLocationTask task;

    SendLocationCancelListener(SendLocationTask task)
    {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface)
    {
        task.cancel(true);
    }
}
