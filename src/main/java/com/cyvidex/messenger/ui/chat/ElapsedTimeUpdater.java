/*
 * Runs on the UI thread for each playback timer tick. It shows the formatted time, moves the seek
 * bar to the current position, and then advances that position.
 */
package com.cyvidex.messenger.ui.chat;

class ElapsedTimeUpdater implements Runnable {
    final ElapsedTimeTask task;
    final String elapsed;

    ElapsedTimeUpdater(ElapsedTimeTask task, String elapsed) {
        this.task = task;
        this.elapsed = elapsed;
    }

    @Override
    public void run() {
        task.activity.time.setText(elapsed);
        task.activity.seekBar.setProgress(task.activity.elapsedMillis);
        // Each tick adds 100 ms, so ten ticks move the displayed time forward by one second.
        task.activity.elapsedMillis += 100;
    }
}
