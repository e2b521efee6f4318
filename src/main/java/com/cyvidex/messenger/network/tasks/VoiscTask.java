/*
 * Sends the device ID and stored push token to the voisc endpoint, then reports to VoiscCallback
 * whether the request went through. There is no offline check, so the callback always comes from
 * onPostExecute.
 */
package com.cyvidex.messenger.network.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cyvidex.messenger.utils.Preferences;

import httplib.request.ApiRequestBuilder;
import httplib.util.NetworkUtils;

public class VoiscTask extends AsyncTask<Void, Void, Boolean> {

    private final Context context;
    private final VoiscCallback callback;

    public VoiscTask(Context context, VoiscCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return sendVoiscRequest(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onVoiscResult(result);
    }

    protected Boolean sendVoiscRequest(Void... params) {
        // The server address comes from its own string resource, not the main endpoint the other
        // tasks use.
        String voiscServer = this.context.getString(com.cyvidex.messenger.R.string.voisc_end_point);

        try {
            ApiRequestBuilder request = new ApiRequestBuilder(voiscServer);
            request.addParam("deviceid", NetworkUtils.getDeviceId(this.context));
            request.addParam("token", Preferences.getGcmRegistrationId(this.context));
            // The response body is ignored, so success means only that execute returned without
            // throwing.
            request.execute();
        } catch (Exception e) {
            Log.e("VoiscTask", "Error getting response from server: " + "voisc");
            e.printStackTrace();
            return false;
        }

        return true;
    }

    protected void onVoiscResult(Boolean result) {
        // The base onPostExecute is empty, so the callback is what actually delivers the result.
        super.onPostExecute(result);
        callback.onResult(result);
    }
}
