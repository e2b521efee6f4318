/*
 * Holds a location message row with an embedded map of the message's point. showMap starts the
 * MapView and requests the map. onMapReady then reads the point from the MapView's tag, centres
 * the map on it at zoom 13 with a marker, and installs a MapTapOpener. The opener uses
 * isMapsInstalled and the stored context to open either the Google Maps app or this app's location
 * screen.
 */
package com.cyvidex.messenger.ui.chat;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cyvidex.messenger.MsgApp;

public class LocationMessageHolder extends BaseMessageHolder implements OnMapReadyCallback {
	Context context;
	MapView mapView;
	GoogleMap googleMap;

	public LocationMessageHolder(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void onMapReady(GoogleMap map) {
		// Initialises the Maps classes with the application context before CameraUpdateFactory is
		// used below.
		MapsInitializer.initialize(MsgApp.getInstance().getApplicationContext());
		googleMap = map;
		LatLng loc = (LatLng) mapView.getTag();
		// With no LatLng in the tag, the map stays as delivered, with no camera move, marker or
		// tap handler.
		if (loc != null) {
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 13.0f));
			MarkerOptions marker = new MarkerOptions().position(loc);
			googleMap.addMarker(marker);
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			googleMap.getUiSettings().setZoomControlsEnabled(false);
			googleMap.setOnMapClickListener(new MapTapOpener(this, loc));
		}
	}

	public boolean isMapsInstalled() {
		try {
			context.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	public void showMap() {
		if (mapView != null) {
			// onCreate, with no saved state, must come before getMapAsync; a holder without a
			// MapView does nothing.
			mapView.onCreate(null);
			mapView.getMapAsync(this);
		}
	}
}
