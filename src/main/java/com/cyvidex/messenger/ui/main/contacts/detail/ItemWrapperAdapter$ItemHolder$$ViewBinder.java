/*
 * Butter Knife binder for a detail row holder: fills the title, label and icon fields from the row
 * view and clears them in unbind. Each id must exist in the row layout, since findRequiredView
 * fails the bind otherwise.
 */
package com.cyvidex.messenger.ui.main.contacts.detail;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.cyvidex.messenger.R;

// Generated code from Butter Knife. Do not modify!
public class ItemWrapperAdapter$ItemHolder$$ViewBinder implements ViewBinder<ItemWrapperAdapter.ItemHolder> {
  @Override
  public void bind(final Finder finder, final ItemWrapperAdapter.ItemHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.email_icon, "field 'emailIcon'");
    target.emailIcon = finder.castView(view, R.id.email_icon, "field 'emailIcon'");
    view = finder.findRequiredView(source, R.id.phone_icon, "field 'phoneIcon'");
    target.phoneIcon = finder.castView(view, R.id.phone_icon, "field 'phoneIcon'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.label, "field 'label'");
    target.label = finder.castView(view, R.id.label, "field 'label'");
    view = finder.findRequiredView(source, R.id.fav_icon, "field 'favIcon'");
    // The star field is typed as a plain View, so it is assigned without a cast.
    target.favIcon = view;
  }

  @Override
  public void unbind(ItemWrapperAdapter.ItemHolder target) {
    target.emailIcon = null;
    target.phoneIcon = null;
    target.title = null;
    target.label = null;
    target.favIcon = null;
  }
}
