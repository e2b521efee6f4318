/*
 * Posted to the refresh layout to show its spinner when a user-started refresh begins.
 */
package com.cyvidex.messenger.ui.main.messages;

class ShowRefreshing implements Runnable {
    final MessageFragment fragment;

    ShowRefreshing(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshLayout.setRefreshing(true);
    }
}
