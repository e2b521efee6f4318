/*
 * ButterKnife binder for a grid cell holder: bind finds the avatar image and the name text by id
 * in the item view and assigns them, and it fails if either id is missing.
 */
package com.cyvidex.messenger.ui.main.favorites;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvidex.messenger.R;

public class FavoritesAdapter$CustomHolder$$ViewBinder implements ButterKnife.ViewBinder<FavoritesAdapter.CustomHolder> {
    public void bind(ButterKnife.Finder finder, final FavoritesAdapter.CustomHolder target, Object source) {
        target.ivAvatar = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.avatar, "field 'ivAvatar'"), R.id.avatar, "field 'ivAvatar'");
        target.tvName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name, "field 'tvName'"), R.id.name, "field 'tvName'");
    }

    /**
     * Clears both view references so the holder no longer points at its views.
     */
    public void unbind(FavoritesAdapter.CustomHolder target) {
        target.ivAvatar = null;
        target.tvName = null;
    }
}
