/*
 * Keeps at most one selection marker on the map screen: the first tap adds it at the tapped point,
 * and later taps move it. MapConnectionCallbacks moves the same marker through the shared
 * selectedMarker field.
 */
package com.cyvidex.messenger.ui.chat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

class MapTapListener implements GoogleMap.OnMapClickListener {
    final MapActivity activity;

    MapTapListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng latLon) {
        if (activity.selectedMarker == null) {
            activity.selectedMarker = activity.addMarker(latLon);
        } else {
            activity.selectedMarker.setPosition(latLon);
        }
    }
}
