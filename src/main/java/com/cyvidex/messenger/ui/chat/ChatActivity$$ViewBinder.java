/*
 * Looks up each view the chat screen's fields need in the bound layout, casts it into the matching
 * ChatActivity field, and reads the group title string from resources. unbind clears only the four
 * view fields. bind has to run before the activity uses those fields.
 */
package com.cyvidex.messenger.ui.chat;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import com.cyvidex.messenger.R;

public class ChatActivity$$ViewBinder implements ButterKnife.ViewBinder<ChatActivity> {
  @Override public void bind(final ButterKnife.Finder finder, final ChatActivity target, Object source) {
    View view;
    // The last argument names the target field in the error raised when the id is missing from the
    // layout or the view has the wrong type.
    view = finder.findRequiredView(source, R.id.msg_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.msg_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = finder.castView(view, R.id.list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.message_entry, "field 'editText'");
    target.editText = finder.castView(view, R.id.message_entry, "field 'editText'");
    view = finder.findRequiredView(source, R.id.msg_toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.msg_toolbar_title, "field 'toolbarTitle'");
    // The context comes from the bound source, so the string is read from that source's resources.
    Context context = finder.getContext(source);
    target.groupTitle = context.getResources().getString(R.string.group_title);
  }

  /**
   * groupTitle is left as it is; only the view references are set to null.
   */
  @Override public void unbind(ChatActivity target) {
    target.toolbar = null;
    target.listView = null;
    target.editText = null;
    target.toolbarTitle = null;
  }
}
