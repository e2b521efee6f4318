// Stands in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil (play-services-base).
// The stand-in services are part of the app, so they are always available and nothing needs installing.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS without looking at the device, where Play services reports whether it is
        // missing, outdated or disabled.
        return ConnectionResult.SUCCESS;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        // There is no Play services app the user could install, update or enable.
        return false;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("Google Play services error " + errorCode).create();
    }
}
