/*
 * Timer task that formats the playback position in whole seconds on the timer thread on each tick,
 * then hands the text to the UI thread for display.
 */
package com.cyvidex.messenger.ui.chat;

import java.util.TimerTask;

public class ElapsedTimeTask extends TimerTask {
    final SoundRecorderActivity activity;

    public ElapsedTimeTask(SoundRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Integer division drops the milliseconds; for example, 2500 ms gives 2 seconds.
        final String time = activity.formatTime(activity.elapsedMillis / 1000);
        activity.runOnUiThread(new ElapsedTimeUpdater(this, time));
    }
}
