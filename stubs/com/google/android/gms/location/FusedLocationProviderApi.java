// Stands in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi
// (play-services-location): reads the system LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    /**
     * The newest last known location of the enabled providers (GPS, network, passive), or null.
     */
    public Location getLastLocation(GoogleApiClient client) {
        // Works whether or not the client was connected; the real API requires a connected client.
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        return last;
    }
}
