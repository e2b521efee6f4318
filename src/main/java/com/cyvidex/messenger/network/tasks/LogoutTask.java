/*
 * Sends a logout request to the main endpoint and, when a LogoutCallback was supplied, wipes the
 * local session afterwards. The callback constructor takes the push token from stored preferences.
 * The token constructor sends a logout for the given token without touching local data or
 * notifying anyone. Local cleanup runs after the request whether or not it succeeded, because
 * request errors are only printed.
 */
package com.cyvidex.messenger.network.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvidex.messenger.MsgApp;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.contacts.DatabaseHelper;
import com.cyvidex.messenger.utils.Preferences;

import httplib.request.ApiRequestBuilder;
import httplib.util.NetworkUtils;

public class LogoutTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final LogoutCallback callback;
    private final String token;

    public LogoutTask(Context context, LogoutCallback callback) {
        this.context = context;
        this.callback = callback;
        // Read at construction, before any cleanup could clear the preferences it comes from.
        this.token = Preferences.getGcmRegistrationId(context);
    }

    public LogoutTask(Context context, String token) {
        this.context = context;
        this.callback = null;
        this.token = token;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return logoutUser(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onLogoutComplete(result);
    }

    protected Void logoutUser(Void... params) {
        ApiRequestBuilder request = new ApiRequestBuilder(context.getString(R.string.main_end_point));

        try {
            request.addParam("cmd", "userLogout");
            // Credentials are read from Preferences here, which is why the local wipe below must
            // come after the request.
            request.addParam("username", Preferences.getUsername(context));
            request.addParam("password", Preferences.getPassword(context));
            request.addParam("token", token);
            request.addParam("mac", NetworkUtils.getDeviceId(context));
            request.addParam("pfName", "android");
            request.addParam("appName", "twynt");
            request.addParam("appVersion", Preferences.getAppVersion(context));

            request.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Local user data is cleared only when a callback was given.
        if (this.callback != null) {
            context.deleteFile(MsgApp.getAvatarFileName());
            Preferences.clearPreferences(context);
            DatabaseHelper.resetChatTracker(context);
        }

        return null;
    }

    protected void onLogoutComplete(Void result) {
        if (this.callback != null) {
            this.callback.onComplete();
        }
    }

    @Override
    protected void onPreExecute() {
        // Offline, nothing is sent and local data is left intact, yet the callback still reports
        // completion.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            this.cancel(true);
            if (callback != null) {
                callback.onComplete();
            }
        }

        super.onPreExecute();
    }
}
