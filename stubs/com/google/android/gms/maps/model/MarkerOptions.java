// Stands in for Google Play services' com.google.android.gms.maps.model.MarkerOptions (play-services-maps).
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;
    /**
     * Title and draggable are stored but cannot be read back here; Play services offers getTitle
     * and isDraggable.
     */
    private String title;
    private boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
