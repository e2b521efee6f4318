/*
 * Finishes the map activity when the view it is attached to is clicked.
 */
package com.cyvidex.messenger.ui.chat;

import android.view.View;

class MapCloseClickListener implements View.OnClickListener {
    final MapActivity activity;

    MapCloseClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
