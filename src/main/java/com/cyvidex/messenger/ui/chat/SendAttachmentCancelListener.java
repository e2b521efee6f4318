/*
 * Cancels the attachment send task, allowing its thread to be interrupted, when its progress
 * dialog is cancelled.
 */
package com.cyvidex.messenger.ui.chat;

import android.content.DialogInterface;

class SendAttachmentCancelListener implements DialogInterface.OnCancelListener
{
    final SendAttachmentTask task;

    SendAttachmentCancelListener(SendAttachmentTask task)
    {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface)
    {
        task.cancel(true);
    }
}
