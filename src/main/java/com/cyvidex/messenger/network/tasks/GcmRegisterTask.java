/*
 * Registers the device with Google Cloud Messaging in the background and stores the returned
 * registration ID in Preferences. It then reports success as a Boolean to GcmRegisterCallback on
 * the main thread. Unlike the other tasks here, it makes no network check before starting, so the
 * callback always arrives through onPostExecute.
 */
package com.cyvidex.messenger.network.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.cyvidex.messenger.utils.Preferences;

import java.io.IOException;

public class GcmRegisterTask extends AsyncTask<Void, Void, Boolean> {

    private final Context context;
    private final GcmRegisterCallback callback;

    public GcmRegisterTask(Context context, GcmRegisterCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return registerWithGcm(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }

    protected Boolean registerWithGcm(Void... params) {
        try {
            GoogleCloudMessaging gcm_client = GoogleCloudMessaging.getInstance(context);
            String reg_id = gcm_client.register("YOUR_GCM_SENDER_ID");
            // Only a non-empty ID is saved and counted as success. An IOException or an empty ID
            // yields false.
            if (!reg_id.isEmpty()) {
                Preferences.setGcmRegistrationId(context, reg_id);
                return true;
            }
        } catch (IOException e) {
            Log.e("RegisterInBack", "Error registering with gcm: " + e.getMessage());
            e.printStackTrace();
        }

        return false;
    }

    protected void deliverResult(Boolean result) {
        this.callback.onResult(result);
    }
}
