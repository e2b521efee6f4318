/*
 * Gives list pages their shared setup: subclasses supply a layout, a menu and a filterable
 * adapter. This class inflates the layout, finds the list and progress views, and hooks the menu's
 * search box to ListSearchListener. listView and progressView are set only once onCreateView has
 * run.
 */
package com.cyvidex.messenger.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.ListView;

import com.cyvidex.messenger.R;

/**
 * A searchable list page of the main screen. The layout holds the list (R.id.list) and a progress
 * view (R.id.progress_bar); the menu's search item filters the list adapter.
 */
public abstract class BaseListFragment extends Fragment {
    public ListView listView;
    public View progressView;

    protected abstract int getMenuResId();

    protected abstract int getLayoutResId();

    protected abstract Filterable getListAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is never called, and the search item
        // does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        listView = (ListView) view.findViewById(R.id.list);
        progressView = view.findViewById(R.id.progress_bar);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(getMenuResId(), menu);
        // The menu from getMenuResId must contain a menu_search item whose action view is a
        // support SearchView, or the next line fails.
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        ((SearchView) searchItem.getActionView()).setOnQueryTextListener(new ListSearchListener(this));
    }
}
