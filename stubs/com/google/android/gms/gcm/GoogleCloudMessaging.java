// Stands in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (play-services-gcm): there
// is no GCM server, so registering hands out a fresh random registration id.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private GoogleCloudMessaging() {
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        // The sender ids are ignored and every call returns a different id.
        return UUID.randomUUID().toString();
    }
}
