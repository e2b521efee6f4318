/*
 * Ignores connection failures, so the map screen gets no starting location from the device.
 */
package com.cyvidex.messenger.ui.chat;

import android.support.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

class MapConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
    final MapActivity activity;

    MapConnectionFailedListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }
}
