/*
 * Starts a new LoadFavoritesTask for the fragment; loadFavorites posts this to the UI thread.
 */
package com.cyvidex.messenger.ui.main.favorites;

class LoadFavoritesRunnable implements Runnable {
    final FavoritesFragment fragment;

    LoadFavoritesRunnable(FavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        new LoadFavoritesTask(this.fragment).execute(new Void[0]);
    }
}
