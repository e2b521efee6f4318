/*
 * Runs on the UI thread after an initial load ends: it hides the progress view, then posts
 * StopRefreshing to end the refresh spinner.
 */
package com.cyvidex.messenger.ui.main.messages;

import android.view.View;

class HideProgress implements Runnable {
    final InitialLoader loader;

    HideProgress(InitialLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.fragment.progressView.setVisibility(View.INVISIBLE);
        loader.fragment.refreshLayout.post(new StopRefreshing(this));
    }
}
