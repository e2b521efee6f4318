/*
 * ButterKnife binder that fills the fragment's grid and progress bar from the inflated layout when
 * onCreateView calls ButterKnife.bind; a missing id fails at bind time.
 */
package com.cyvidex.messenger.ui.main.favorites;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.cyvidex.messenger.R;

public class FavoritesFragment$$ViewBinder implements ButterKnife.ViewBinder<FavoritesFragment> {
    public void bind(ButterKnife.Finder finder, final FavoritesFragment target, Object source) {
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
        target.progressBar = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'"), R.id.progress_bar, "field 'progressBar'");
    }

    /**
     * Drops both view references; LoadFavoritesTask reads these fields, so it needs them bound.
     */
    public void unbind(FavoritesFragment target) {
        target.recyclerView = null;
        target.progressBar = null;
    }
}
