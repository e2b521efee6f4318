package com.cyvidex.messenger.ui.chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cyvidex.messenger.R;

/**
 * Lets the user pick a point on a map and returns it as "extra_lat_lng" with RESULT_OK. Without
 * fine location permission it closes.
 */
public class MapActivity extends AppCompatActivity implements com.google.android.gms.maps.o {

    com.google.android.gms.common.api.n apiClient;
    com.google.android.gms.maps.model.d selectedMarker;
    private com.google.android.gms.maps.c googleMap;
    private boolean markerAdded = false;
    private ProgressDialog progressDialog;
    // Cleared once the permission dialog has been answered, so it is not shown again
    private static boolean permissionPending = true;

    private void loadMap() {
        ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).a(this);
    }

    private void moveCamera(LatLng ll) {
        if (ll != null && this.googleMap != null) {
            this.googleMap.b(com.google.android.gms.maps.b_2.a(new com.google.android.gms.maps.model.c().a(ll).a(17.0f).c(0.0f).b(40.0f).a()));
        }
    }

    /**
     * Returns null and leaves markerAdded unchanged when the point or the map is missing.
     */
    final com.google.android.gms.maps.model.d addMarker(LatLng ll) {
        com.google.android.gms.maps.model.d marker = null;
        if (ll != null && this.googleMap != null) {
            this.markerAdded = true;
            marker = this.googleMap.a(new MarkerOptions().a(ll).a(getString(R.string.maps_marker_title)).a(true));
        }
        return marker;
    }

    private synchronized void buildGoogleApiClient() {
        Log.d("MapActivity", "buildGoogleApiClient()");
        this.apiClient = new com.google.android.gms.common.api.o(getApplicationContext()).a(new MapConnectionCallbacks(this)).a(new MapConnectionFailedListener(this)).a(com.google.android.gms.location.h.a).b();
        this.apiClient.b();
    }

    private void showProgressDialog() {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(getString(R.string.please_wait));
        this.progressDialog.setProgressStyle(0);
        this.progressDialog.setCanceledOnTouchOutside(false);
        // Back cancels the dialog, and cancelling goes to MapCancelListener.
        this.progressDialog.setCancelable(true);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setOnCancelListener(new MapCancelListener(this));
        this.progressDialog.show();
    }

    @Override
    public void a(com.google.android.gms.maps.c map) {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        this.googleMap = map;
        this.googleMap.a(new MapTapListener(this));
        this.googleMap.a().a(false);
        // The next call runs only when fine location is granted; 0 is
        // PackageManager.PERMISSION_GRANTED.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0) {
            this.googleMap.a(true);
        }
        // The API client exists only after this callback, so it can still be null in onDestroy.
        buildGoogleApiClient();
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
            this.apiClient.c();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any answer, grant or deny, clears the flag, so the next onResume finishes instead of
        // asking again.
        permissionPending = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Three cases. On the first pass without permission it asks; later without permission it
        // finishes; with permission it loads the map.
        if (permissionPending && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            // Request code 44 is not checked in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 44);
        } else if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            finish();
        } else {
            loadMap();
        }
    }

    public void onSendClicked(View v) {
        // Nothing is returned until a marker has been placed and selected.
        if (this.selectedMarker != null && this.markerAdded) {
            Intent data = new Intent();
            data.putExtra("extra_lat_lng", this.selectedMarker.a());
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
