/*
 * Shows the load-error toast for an initial load whose first page never arrived, on the activity
 * captured when that load ended.
 */
package com.cyvidex.messenger.ui.main.messages;

import android.app.Activity;
import android.widget.Toast;

import com.cyvidex.messenger.R;

class LoadErrorToast implements Runnable {
    final InitialLoader loader;
    final Activity activity;

    LoadErrorToast(InitialLoader loader, Activity activity) {
        this.loader = loader;
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, R.string.error_load, Toast.LENGTH_SHORT).show();
    }
}
