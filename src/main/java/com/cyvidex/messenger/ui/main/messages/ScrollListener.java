/*
 * Watches list scrolling. Pull-to-refresh is enabled only while the first row is visible, and
 * reaching the last row asks the fragment for the next page. Both steps are skipped while a filter
 * is active.
 */
package com.cyvidex.messenger.ui.main.messages;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
    final MessageFragment fragment;

    ScrollListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) { }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(fragment.adapter == null || !fragment.adapter.isFiltered()) {
            if (firstVisibleItem == 0) {
                fragment.refreshLayout.setEnabled(true);
            } else {
                fragment.refreshLayout.setEnabled(false);
            }

            // For example, 6 rows visible from row 10 out of 16 gives 10 + 6 = 16, which is the
            // end of the list.
            boolean loadMore = firstVisibleItem + visibleItemCount == totalItemCount;

            if (loadMore && totalItemCount != 0) {
                if (!fragment.loadingMore) {
                    fragment.loadMore();
                }
            }
        }
    }
}
