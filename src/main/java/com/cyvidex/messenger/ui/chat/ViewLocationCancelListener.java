/*
 * Closes the location viewer activity when the dialog this listener is set on is cancelled.
 */
package com.cyvidex.messenger.ui.chat;

import android.content.DialogInterface;

class ViewLocationCancelListener implements DialogInterface.OnCancelListener
{
    final ViewLocationActivity activity;

    ViewLocationCancelListener(ViewLocationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface)
    {
        activity.finish();
    }
}
