/*
 * Lets the user pick a point on a map and sends it back to the caller. onCreate sets up the
 * toolbar and shows a spinner. Each onResume checks fine-location permission: it asks once per
 * process, finishes if permission stays denied, and otherwise asks for the map asynchronously.
 * onMapReady closes the spinner, keeps the map, installs the tap listener and builds the location
 * API client the first time. moveCamera and addMarker work only once the map is stored.
 * onSendClicked returns selectedMarker's position in "extra_lat_lng" with RESULT_OK.
 */
package com.cyvidex.messenger.ui.chat;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cyvidex.messenger.R;

public class MapActivity extends AppCompatActivity implements OnMapReadyCallback {

    GoogleApiClient apiClient;
    /**
     * onSendClicked reads this marker only when markerAdded is also true.
     */
    Marker selectedMarker;
    private GoogleMap googleMap;
    /**
     * Set to true only when addMarker really adds a marker, that is, when both the point and the
     * map are non-null; nothing sets it back to false.
     */
    private boolean markerAdded = false;
    private ProgressDialog progressDialog;
    // Cleared once the permission dialog has been answered, so it is not shown again
    private static boolean permissionPending = true;

    private void loadMap() {
        ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    /**
     * Does nothing for a null point or before onMapReady has stored the map. Zoom 17 with tilt 40
     * gives a close, angled view, and the camera moves with an animation.
     */
    void moveCamera(LatLng ll) {
        if (ll != null && this.googleMap != null) {
            this.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(ll).zoom(17.0f).bearing(0.0f).tilt(40.0f).build()));
        }
    }

    /**
     * Returns null when no marker was added, so callers must check. The marker is draggable.
     */
    final Marker addMarker(LatLng ll) {
        Marker marker = null;
        if (ll != null && this.googleMap != null) {
            this.markerAdded = true;
            marker = this.googleMap.addMarker(new MarkerOptions().position(ll).title(getString(R.string.maps_marker_title)).draggable(true));
        }
        return marker;
    }

    private synchronized void buildGoogleApiClient() {
        Log.d("MapActivity", "buildGoogleApiClient()");
        this.apiClient = new GoogleApiClient.Builder(getApplicationContext()).addConnectionCallbacks(new MapConnectionCallbacks(this)).addOnConnectionFailedListener(new MapConnectionFailedListener(this)).addApi(LocationServices.API).build();
        // connect returns at once; success and failure arrive later through the two listeners,
        // each built with this activity.
        this.apiClient.connect();
    }

    private void showProgressDialog() {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(getString(R.string.please_wait));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Only the back key can cancel, not a tap outside; cancelling goes to MapCancelListener.
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setOnCancelListener(new MapCancelListener(this));
        this.progressDialog.show();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        if (this.progressDialog != null) {
            // Each later resume calls this again, and dismissing a dialog that is already
            // dismissed has no effect.
            this.progressDialog.dismiss();
        }
        this.googleMap = map;
        this.googleMap.setOnMapClickListener(new MapTapListener(this));
        this.googleMap.getUiSettings().setZoomControlsEnabled(false);
        // The next call runs only when fine location is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            this.googleMap.setMyLocationEnabled(true);
        }
        // The API client exists only after this callback, so it can still be null in onDestroy.
        // Later resumes call back here again and keep the client built the first time.
        if (this.apiClient == null) {
            buildGoogleApiClient();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        Toolbar toolbar = (Toolbar) findViewById(R.id.send_map_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_goback_selector);
        toolbar.setNavigationOnClickListener(new MapCloseClickListener(this));
        showProgressDialog();
    }

    @Override
    protected void onDestroy() {
        if (this.apiClient != null) {
            this.apiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * requestCode and grantResults are ignored. Any answer clears the flag, so the next onResume
     * takes the finish branch or the load branch instead of asking again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionPending = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: on the first resume without permission the dialog opens with code 44. When it
        // is answered, the activity resumes with the flag cleared. If the user denied, the second
        // branch finishes; if the user granted, the map loads. If permission was already granted,
        // the map loads straight away.
        if (permissionPending && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 44);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission the activity closes and sets no result, so the caller
            // receives RESULT_CANCELED.
            finish();
        } else {
            loadMap();
        }
    }

    public void onSendClicked(View v) {
        // The click is ignored, and the activity stays open, unless a marker is both selected and
        // was added through addMarker.
        if (this.selectedMarker != null && this.markerAdded) {
            Intent data = new Intent();
            // LatLng is Parcelable, which is what lets it travel as an intent extra.
            data.putExtra("extra_lat_lng", this.selectedMarker.getPosition());
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
