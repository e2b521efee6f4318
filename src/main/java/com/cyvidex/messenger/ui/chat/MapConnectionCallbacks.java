/*
 * Centres the map screen on the device's last known location once the Google API client connects,
 * and puts the single selection marker there. The location is read only when fine location
 * permission is granted. Without that permission, or when no last location is known, the map and
 * marker stay as they are. A suspended connection is ignored.
 */
package com.cyvidex.messenger.ui.chat;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

class MapConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
    final MapActivity activity;

    MapConnectionCallbacks(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnected(Bundle bundle) {
        Location lastLocation = null;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(activity.apiClient);
        }
        if (lastLocation != null) {
            LatLng startLocation = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            activity.moveCamera(startLocation);
            // A marker placed by an earlier tap is moved here instead of adding another.
            if (activity.selectedMarker == null) {
                activity.selectedMarker = activity.addMarker(startLocation);
            } else {
                activity.selectedMarker.setPosition(startLocation);
            }
        }
    }
}
