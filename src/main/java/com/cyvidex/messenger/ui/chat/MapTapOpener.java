/*
 * Opens a location message's point outside the chat list when its map preview is tapped, using the
 * stored point and ignoring the tapped coordinates. If the Google Maps package is installed, it
 * fires a geo: view intent. Otherwise it starts ViewLocationActivity with the point as a "latlng"
 * extra.
 */
package com.cyvidex.messenger.ui.chat;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

class MapTapOpener implements GoogleMap.OnMapClickListener {
	final LocationMessageHolder holder;
	final LatLng point;

	MapTapOpener(LocationMessageHolder holder, LatLng point) {
		super();
		this.holder = holder;
		this.point = point;
	}

	@Override
	public void onMapClick(LatLng tapped) {
		if (holder.isMapsInstalled()) {
			Log.i("msgr", "google maps is installed");
			// Locale.ENGLISH keeps a dot as the decimal separator, and %f gives six decimals. For
			// example, 48.5 and 2.25 become geo:48.500000,2.250000?q=48.500000,2.250000, with the
			// point repeated as the query.
			String uri = String.format(Locale.ENGLISH, "geo:%f,%f?q=%f,%f", point.latitude, point.longitude, point.latitude, point.longitude);
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			holder.context.startActivity(i);
		} else {
			Log.i("msgr", "google maps is not installed");
			Intent i = new Intent(holder.context, ViewLocationActivity.class);
			i.putExtra("latlng", point);
			holder.context.startActivity(i);
		}
	}
}
