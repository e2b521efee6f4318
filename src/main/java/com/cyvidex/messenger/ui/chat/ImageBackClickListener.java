/*
 * Click handler that sends a tap on its view to the image screen's normal back handling, as if
 * Back were pressed.
 */
package com.cyvidex.messenger.ui.chat;

import android.view.View;

class ImageBackClickListener implements View.OnClickListener {
    final ImageViewActivity activity;

    ImageBackClickListener(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
