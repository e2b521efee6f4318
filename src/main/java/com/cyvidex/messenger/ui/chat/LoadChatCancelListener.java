/*
 * When the chat-loading dialog is cancelled, closes the chat activity and then cancels the loading
 * task, allowing its thread to be interrupted.
 */
package com.cyvidex.messenger.ui.chat;

import android.content.DialogInterface;

class LoadChatCancelListener implements DialogInterface.OnCancelListener
{
    final LoadChatTask task;

    LoadChatCancelListener(LoadChatTask task)
    {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface)
    {
        task.activity.finish();
        task.cancel(true);
    }
}
