/*
 * Saves the image screen's bitmap into the shared image collection through MediaStore. It first
 * lowers the priority of whichever thread calls run.
 */
package com.cyvidex.messenger.ui.chat;

import android.os.Process;
import android.provider.MediaStore;

class ImageSaveRunnable implements Runnable {
    final ImageViewActivity activity;

    ImageSaveRunnable(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // Title and description are both "image"; a failure is only logged, and nothing tells
            // the user.
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), activity.bitmap, "image", "image");
        } catch (Exception error) {
            error.printStackTrace();
        }
    }
}
