// Stands in for Google Play services' com.google.android.gms.maps.model.Marker (play-services-maps).
package com.google.android.gms.maps.model;

public final class Marker {

    private LatLng position;

    /**
     * Only the position is kept; title and draggable are dropped, unlike Play services' Marker.
     */
    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
