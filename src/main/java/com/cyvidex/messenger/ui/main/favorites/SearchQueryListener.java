/*
 * Filters the favorites grid on every change of the search text; submitting returns false so
 * SearchView performs its default submit action.
 */
package com.cyvidex.messenger.ui.main.favorites;

import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final FavoritesFragment fragment;

    SearchQueryListener(FavoritesFragment favoritesFragment) {
        this.fragment = favoritesFragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // No adapter exists until the first load finishes.
        if (this.fragment.adapter != null) {
            this.fragment.adapter.filter(newText);
        }
        return true;
    }
}
