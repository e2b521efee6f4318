/*
 * Connects ViewLocationActivity's toolbar field to the view_local_toolbar view. If the layout
 * lacks that id, bind throws with the field description; unbind sets the field back to null.
 */
package com.cyvidex.messenger.ui.chat;

import android.support.v7.widget.Toolbar;

import butterknife.ButterKnife;

import com.cyvidex.messenger.R;

public class ViewLocationActivity$$ViewBinder implements ButterKnife.ViewBinder<ViewLocationActivity> {
    @Override
    public void bind(ButterKnife.Finder finder, ViewLocationActivity target, Object source) {
        target.toolbar = (Toolbar) finder.castView(finder.findRequiredView(source, R.id.view_local_toolbar, "field 'toolbar'"), R.id.view_local_toolbar, "field 'toolbar'");
    }

    @Override
    public void unbind(ViewLocationActivity target) {
        target.toolbar = null;
    }
}
