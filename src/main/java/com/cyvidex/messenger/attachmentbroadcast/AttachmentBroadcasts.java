package com.cyvidex.messenger.attachmentbroadcast;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;

public class AttachmentBroadcasts {
    public static void sendErrorBroadcast(Context context, String str, String str2) {
        Intent intent = new Intent("Attachment");
        intent.putExtra("event", "error");
        intent.putExtra("url", str);
        intent.putExtra("msgId", str2);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendLocationBroadcast(Context context, String str, String str2, LatLng latLng) {
        Intent intent = new Intent("Attachment");
        intent.putExtra("event", "location");
        intent.putExtra("url", str);
        intent.putExtra("msgId", str2);
        intent.putExtra("latlng", latLng);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendDoneBroadcast(Context context, String str, String str2, String str3) {
        Intent intent = new Intent("Attachment");
        intent.putExtra("event", "done");
        intent.putExtra("url", str);
        intent.putExtra("msgId", str2);
        intent.putExtra("fileName", str3);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
