/*
 * Shows the short load-error toast, posted to the UI thread when a later page load returns no
 * list.
 */
package com.cyvidex.messenger.ui.main.messages;

import android.widget.Toast;

import com.cyvidex.messenger.R;

class ErrorToast implements  Runnable {
    final LoadTask task;

    ErrorToast(LoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(task.fragment.getActivity(), R.string.error_load, Toast.LENGTH_SHORT).show();
    }
}
