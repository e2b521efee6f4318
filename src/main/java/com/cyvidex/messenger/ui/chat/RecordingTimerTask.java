/*
 * Timer task that touches no views on the timer thread; each tick posts a RecordingTimeUpdater to
 * the UI thread, where the views can be changed.
 */
package com.cyvidex.messenger.ui.chat;

import java.util.TimerTask;

public class RecordingTimerTask extends TimerTask {
    final SoundRecorderActivity activity;

    public RecordingTimerTask(SoundRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new RecordingTimeUpdater(this));
    }
}
