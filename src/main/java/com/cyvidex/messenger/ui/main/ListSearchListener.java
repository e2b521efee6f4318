/*
 * Connects a SearchView to the fragment's list filter: every change to the query filters the
 * adapter again, and submitting is left to the SearchView's default handling.
 */
package com.cyvidex.messenger.ui.main;

import android.support.v7.widget.SearchView;

/**
 * Filters the fragment's list as the user types. The adapter is read on each change, since
 * fragments may build it after the menu exists.
 */
class ListSearchListener implements SearchView.OnQueryTextListener {
    final BaseListFragment fragment;

    ListSearchListener(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        fragment.getListAdapter().getFilter().filter(newText);
        return true;
    }
}
