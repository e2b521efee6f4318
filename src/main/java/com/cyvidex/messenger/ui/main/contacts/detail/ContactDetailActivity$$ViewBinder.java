/*
 * Butter Knife binder that fills the detail activity's annotated view fields from the layout and
 * loads its invite string resource. bind must run after the content view is set, and unbind clears
 * the view fields again.
 */
package com.cyvidex.messenger.ui.main.contacts.detail;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.cyvidex.messenger.R;

// Generated code from Butter Knife. Do not modify!
public class ContactDetailActivity$$ViewBinder implements ViewBinder<ContactDetailActivity> {
  @Override
  public void bind(final Finder finder, final ContactDetailActivity target, Object source) {
    View view;
    // findRequiredView fails the bind when a view id is absent, so each of these ids must exist in
    // the inflated layout.
    view = finder.findRequiredView(source, R.id.details_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.details_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");

    Resources res = finder.getContext(source).getResources();
    target.SMS_MESSAGE = res.getString(R.string.sms_invite_message);
  }

  @Override
  public void unbind(ContactDetailActivity target) {
    // The string field is left as is; only the view references are dropped.
    target.toolbar = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.recyclerView = null;
  }
}
