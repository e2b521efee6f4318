/*
 * Lets the seek bar move playback: while a MediaPlayer exists, each progress change seeks the
 * player and resets the elapsed-time count to match.
 */
package com.cyvidex.messenger.ui.chat;

import android.widget.SeekBar;

class RecorderSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SoundRecorderActivity activity;

    RecorderSeekBarListener(SoundRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
        // fromUser is not checked, so progress set by code also runs this, including the seek bar
        // update on each playback timer tick.
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.seekTo(progress);
            activity.elapsedMillis = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seek) {
    }
}
