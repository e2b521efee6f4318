// Stands in for Google Play services' com.google.android.gms.common.ConnectionResult (play-services-base):
// the result codes of Play services calls.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
}
