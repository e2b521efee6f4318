// Stands in for Google Play services' com.google.android.gms.maps.MapFragment (play-services-maps): a framework
// fragment showing a MapPlaceholder for its GoogleMap.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MapPlaceholder(inflater.getContext(), map);
    }

    /**
     * Hands the map to the callback on the main thread, as the real one does once the map is ready.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
