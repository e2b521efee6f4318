/*
 * The pull-to-refresh gesture calls refresh with isTriggered true, so the spinner shows while the
 * list reloads.
 */
package com.cyvidex.messenger.ui.main.messages;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final MessageFragment fragment;

    RefreshListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.refresh(true);
    }
}
