/*
 * Sends the end of playback through the activity's button handler, with null as the view, just as
 * a button press would.
 */
package com.cyvidex.messenger.ui.chat;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final SoundRecorderActivity activity;

    PlaybackCompletionListener(SoundRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.onButtonClicked(null);
    }
}
