// Part of the Google Play services maps stand-in (no counterpart in play-services-maps): the plain view shown
// in place of map tiles. A tap on it is a map click at the camera's target, the centre of the view.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;

class MapPlaceholder extends View implements View.OnClickListener {

    private final GoogleMap map;

    MapPlaceholder(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        setBackgroundColor(0xFFE5E3DF);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (map.onMapClickListener != null) {
            map.onMapClickListener.onMapClick(map.getCameraPosition().target);
        }
    }
}
