/*
 * Posted by HideProgress to turn off the refresh spinner once an initial load has ended.
 */
package com.cyvidex.messenger.ui.main.messages;

class StopRefreshing implements Runnable {
    final HideProgress hide;

    StopRefreshing(HideProgress hide) {
        this.hide = hide;
    }

    @Override
    public void run() {
        hide.loader.fragment.refreshLayout.setRefreshing(false);
    }
}
