// Stands in for Google Play services' com.google.android.gms.maps.MapView (play-services-maps): shows a
// MapPlaceholder for its GoogleMap once onCreate has run.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        addView(new MapPlaceholder(getContext(), map));
    }

    /**
     * Hands the map to the callback on the main thread, as the real one does once the map is ready.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
