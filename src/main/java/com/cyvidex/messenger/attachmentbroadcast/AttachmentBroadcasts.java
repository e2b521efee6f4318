/*
 * Builds the local broadcasts that report an attachment's outcome to AttachmentReceiver. Each
 * intent uses the "Attachment" action and carries an event name, the URL and the message id. The
 * done event adds the decrypted file name, and the location event adds a LatLng.
 * LocalBroadcastManager delivers these only within this app's process.
 */
package com.cyvidex.messenger.attachmentbroadcast;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;

public class AttachmentBroadcasts {
    public static void sendErrorBroadcast(Context context, String url, String messageId) {
        Intent intent = new Intent("Attachment");
        intent.putExtra("event", "error");
        intent.putExtra("url", url);
        intent.putExtra("msgId", messageId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendLocationBroadcast(Context context, String url, String messageId, LatLng latLng) {
        Intent intent = new Intent("Attachment");
        intent.putExtra("event", "location");
        intent.putExtra("url", url);
        intent.putExtra("msgId", messageId);
        // LatLng is Parcelable, so it travels as a parcelable extra and the receiver reads it back
        // with getParcelableExtra.
        intent.putExtra("latlng", latLng);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendDoneBroadcast(Context context, String url, String messageId, String fileName) {
        Intent intent = new Intent("Attachment");
        intent.putExtra("event", "done");
        intent.putExtra("url", url);
        intent.putExtra("msgId", messageId);
        intent.putExtra("fileName", fileName);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
