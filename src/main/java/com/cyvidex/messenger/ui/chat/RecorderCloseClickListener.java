/*
 * Finishes the sound recorder activity when the view it is attached to is clicked.
 */
package com.cyvidex.messenger.ui.chat;

import android.view.View;

class RecorderCloseClickListener implements View.OnClickListener {
    final SoundRecorderActivity activity;

    RecorderCloseClickListener(SoundRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
