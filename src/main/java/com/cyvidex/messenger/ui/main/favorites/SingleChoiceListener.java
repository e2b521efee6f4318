/*
 * Stores the index of the tapped phone number in the shared ValueHolder, which
 * StartChatClickListener reads when Start is pressed.
 */
package com.cyvidex.messenger.ui.main.favorites;

import android.content.DialogInterface;

import com.cyvidex.messenger.utils.ValueHolder;

class SingleChoiceListener implements DialogInterface.OnClickListener {
    final FavoritesFragment fragment;
    final ValueHolder selection;

    SingleChoiceListener(FavoritesFragment fragment, ValueHolder selection) {
        this.fragment = fragment;
        this.selection = selection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.selection.setValue(which);
    }
}
