/*
 * Cancels the bitmap send task, allowing its thread to be interrupted, when its progress dialog is
 * cancelled.
 */
package com.cyvidex.messenger.ui.chat;

import android.content.DialogInterface;

class SendBitmapCancelListener implements DialogInterface.OnCancelListener
{
    final SendBitmapTask task;

    SendBitmapCancelListener(SendBitmapTask task)
    {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface)
    {
        task.cancel(true);
    }
}
