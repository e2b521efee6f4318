/*
 * Finishes the map activity when a dialog it is attached to is cancelled, for example by Back.
 */
package com.cyvidex.messenger.ui.chat;

import android.content.DialogInterface;

class MapCancelListener implements DialogInterface.OnCancelListener {
    final MapActivity activity;

    MapCancelListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
