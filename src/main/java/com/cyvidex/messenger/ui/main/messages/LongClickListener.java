/*
 * Makes a long press open that row's swipe menu, the same delete menu a left swipe reveals.
 * Returning true consumes the press, so no click follows.
 */
package com.cyvidex.messenger.ui.main.messages;

import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenuListView;

class LongClickListener implements AdapterView.OnItemLongClickListener {
    final MessageFragment fragment;

    LongClickListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        ((SwipeMenuListView) fragment.listView).smoothOpenMenu(position);
        return true;
    }
}
