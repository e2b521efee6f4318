/*
 * Connects EditMessageActivity's annotated fields to its layout. bind looks up the entry field and
 * the toolbar by id and loads the title string; unbind clears only the two view references, so
 * TITLE keeps its value.
 */
package com.cyvidex.messenger.ui.chat;

import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.cyvidex.messenger.R;

public class EditMessageActivity$$ViewBinder implements ButterKnife.ViewBinder<EditMessageActivity> {
    @Override
    public void bind(ButterKnife.Finder finder, EditMessageActivity target, Object source) {
        // findRequiredView throws, naming the quoted field, if the id is missing from the layout,
        // so both views are non-null once bind returns.
        target.editText = (EditText) finder.castView(finder.findRequiredView(source, R.id.message_entry, "field 'editText'"), R.id.message_entry, "field 'editText'");
        target.toolbar = (Toolbar) finder.castView(finder.findRequiredView(source, R.id.edit_msg_toolbar, "field 'toolbar'"), R.id.edit_msg_toolbar, "field 'toolbar'");
        target.TITLE = finder.getContext(source).getResources().getString(R.string.edit_message_title);
    }

    @Override
    public void unbind(EditMessageActivity target) {
        target.editText = null;
        target.toolbar = null;
    }
}
