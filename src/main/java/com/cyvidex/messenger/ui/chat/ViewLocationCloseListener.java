/*
 * Closes the location viewer activity when the view this listener is set on is clicked.
 */
package com.cyvidex.messenger.ui.chat;

import android.view.View;

class ViewLocationCloseListener implements View.OnClickListener
{
    final ViewLocationActivity activity;

    ViewLocationCloseListener(ViewLocationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
