package com.cyvidex.messenger.ui.chat;

import com.google.android.gms.maps.model.LatLng;

class MapTapListener implements com.google.android.gms.maps.f {
    final MapActivity activity;

    MapTapListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(LatLng latLon) {
        // The first tap creates the marker. Later taps move that marker instead of adding another.
        if (activity.marker == null) {
            activity.marker = activity.addMarker(latLon);
        } else {
            activity.marker.setPosition(latLon);
        }
    }
}
