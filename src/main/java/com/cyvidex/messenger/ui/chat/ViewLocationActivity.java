/*
 * Shows one location that was passed in by intent. onCreate binds the toolbar and sets the title
 * and navigation icon, then shows a cancelable spinner and asks the map fragment for its map at
 * once. When onMapReady is called, it closes the spinner, turns on zoom controls and the
 * my-location layer, and then moves to the "latlng" extra and drops a marker there. Unlike
 * MapActivity, this class builds no location client, returns no result and adds no tap handling;
 * the only point it uses comes from the intent.
 */
package com.cyvidex.messenger.ui.chat;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cyvidex.messenger.R;

public class ViewLocationActivity extends AppCompatActivity implements OnMapReadyCallback {

    @Bind(R.id.view_local_toolbar)
    public Toolbar toolbar;
    private MapFragment mapFragment;
    private ProgressDialog progressDialog;


    private void showProgressDialog() {
        // Uses the dark Holo dialog theme; MapActivity's dialog uses the default theme.
        this.progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
        this.progressDialog.setMessage(getString(R.string.please_wait));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setCanceledOnTouchOutside(false);
        // The back key can cancel the spinner and an outside tap cannot; cancelling goes to
        // ViewLocationCancelListener, which is given this activity.
        this.progressDialog.setCancelable(true);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setOnCancelListener(new ViewLocationCancelListener(this));
        this.progressDialog.show();
    }

    private void loadMap() {
        // The layout must hold a MapFragment with id map, or the cast or the getMapAsync call
        // fails.
        this.mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        this.mapFragment.getMapAsync(this);
    }

    private void showLocation(GoogleMap map) {
        LatLng ll = getIntent().getParcelableExtra("latlng");
        // If the extra is missing, the map is shown without any camera move or marker.
        if (ll != null) {
            // A 1 ms duration makes the animation practically a jump, and the null callback means
            // no one is told when it ends.
            map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(ll).zoom(17.0f).bearing(0.0f).tilt(0.0f).build()), 1, null);
            map.addMarker(new MarkerOptions().position(ll).draggable(true));
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The dialog is created in onCreate before loadMap runs, so it is normally set by the time
        // the map is ready.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        map.getUiSettings().setZoomControlsEnabled(true);
        map.setMyLocationEnabled(true);
        showLocation(map);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_location);
        ButterKnife.bind(this);
        this.toolbar.setTitle("");
        setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.btn_goback_selector);
        this.toolbar.setNavigationOnClickListener(new ViewLocationCloseListener(this));
        showProgressDialog();
        loadMap();
    }
}
