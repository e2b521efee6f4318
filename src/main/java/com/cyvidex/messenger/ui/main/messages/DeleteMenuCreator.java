package com.cyvidex.messenger.ui.main.messages;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.cyvidex.messenger.R;

/**
 * Builds the swipe menu with a single delete item, which is why DeleteClickListener never reads
 * the item index.
 */
class DeleteMenuCreator implements SwipeMenuCreator {
    final MessageFragment fragment;

    DeleteMenuCreator(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void create(SwipeMenu menu) {
        // create "delete" item
        SwipeMenuItem deleteItem = new SwipeMenuItem(fragment.getActivity());
        // set item background
        deleteItem.setBackground(new ColorDrawable(Color.rgb(244, 67, 54)));
        // set item width
        deleteItem.setWidth(util.common.BitmapCropper.dpToPx(100));
        // set item title
        deleteItem.setTitle(R.string.delete);
        // set item title fontsize
        deleteItem.setTitleSize(18);
        // set item title font color
        deleteItem.setTitleColor(Color.WHITE);
        // add to menu
        menu.addMenuItem(deleteItem);
    }
}
