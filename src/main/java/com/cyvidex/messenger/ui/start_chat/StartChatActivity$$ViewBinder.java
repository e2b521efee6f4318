/*
 * Binds StartChatActivity's three view fields by id from the given source, failing with the named
 * field if a view is missing, and castView converts each found view to the field's declared type.
 * unbind sets all three back to null.
 */
package com.cyvidex.messenger.ui.start_chat;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.cyvidex.messenger.R;

// Generated code from Butter Knife. Do not modify!
public class StartChatActivity$$ViewBinder implements ViewBinder<StartChatActivity> {
  @Override public void bind(final Finder finder, final StartChatActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_contact, "field 'titleContact'");
    target.titleContact = view;
    view = finder.findRequiredView(source, R.id.message_entry, "field 'editText'");
    target.editText = finder.castView(view, R.id.message_entry, "field 'editText'");
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = finder.castView(view, R.id.list, "field 'listView'");
  }

  @Override public void unbind(StartChatActivity target) {
    target.titleContact = null;
    target.editText = null;
    target.listView = null;
  }
}
