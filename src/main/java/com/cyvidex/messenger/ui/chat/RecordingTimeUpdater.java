/*
 * Runs on the UI thread for each recording timer tick: it shows the recorded seconds, then counts
 * one more.
 */
package com.cyvidex.messenger.ui.chat;

class RecordingTimeUpdater implements Runnable {
    final RecordingTimerTask task;

    RecordingTimeUpdater(RecordingTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The text is set before the increment, so the first tick shows zero seconds and the n-th
        // tick shows n minus one.
        task.activity.time.setText(task.activity.formatTime(task.activity.recordingSeconds));
        task.activity.recordingSeconds++;
    }
}
