/*
 * Sends a recorder limit event through the activity's button handler, with null as the view, just
 * as a button press would.
 */
package com.cyvidex.messenger.ui.chat;

import android.media.MediaRecorder;

class RecorderInfoListener implements MediaRecorder.OnInfoListener {
    final SoundRecorderActivity activity;

    RecorderInfoListener(SoundRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        // The maximum-duration and maximum-file-size codes both take this path; every other info
        // code is ignored.
        switch (what) {
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                activity.onButtonClicked(null);
                break;

            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
                activity.onButtonClicked(null);
                break;
        }
    }
}
