/*
 * Sends a profile update as a multipart POST to the main endpoint and reports whether it was
 * accepted through UpdateUserCallback. The request always identifies the user from Preferences. It
 * includes only the changes the caller supplied: avatar bitmap, new password, names and email. The
 * server's JSON reply decides the Boolean result, which onPostExecute forwards on the main thread.
 */
package com.cyvidex.messenger.network.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.utils.Preferences;

import org.json.JSONObject;

import httplib.request.MultipartPostRequest;
import httplib.util.NetworkUtils;

public class UpdateUserTask extends AsyncTask<Void, Void, Boolean> {

    private final Context context;
    private final Bitmap avatar;
    private final String newPassword;
    private final String newFirstname;
    private final String newLastname;
    private final String newEmail;
    /**
     * Chooses which stored value is sent as the password parameter in updateUser.
     */
    private final boolean useUsername;
    private final UpdateUserCallback callback;

    public UpdateUserTask(Context context, Bitmap avatar, String newPassword, String newFirstname, String newLastname, String newEmail, boolean useUsername, UpdateUserCallback callback) {
        this.context = context;
        this.avatar = avatar;
        this.newPassword = newPassword;
        this.newFirstname = newFirstname;
        this.newLastname = newLastname;
        this.newEmail = newEmail;
        this.useUsername = useUsername;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return updateUser(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onUpdateResult(result);
    }

    /**
     * Any exception during building, sending or parsing is printed and turns into false.
     */
    protected Boolean updateUser(Void... params) {
        try {
            MultipartPostRequest request = new MultipartPostRequest(context.getString(R.string.main_end_point));
            request.addParam("cmd", "updateUser");
            request.addParam("username", Preferences.getUsername(context));

            if (useUsername) {
                request.addParam("password", Preferences.getUsername(context));
            } else {
                request.addParam("password", Preferences.getPassword(context));
            }

            // The avatar is optional, and a null bitmap leaves it out of the request.
            if (avatar != null) {
                request.addParam("avatar", avatar);
            }

            // Null and empty strings both mean unchanged, so a blank field is never sent. For
            // example, newFirstname "" adds no newFirstname parameter.
            if (newPassword != null && !newPassword.isEmpty()) {
                request.addParam("newPassword", newPassword);
            }

            if (newFirstname != null && !newFirstname.isEmpty()) {
                request.addParam("newFirstname", newFirstname);
            }

            if (newLastname != null && !newLastname.isEmpty()) {
                request.addParam("newLastname", newLastname);
            }

            if (newEmail != null && !newEmail.isEmpty()) {
                request.addParam("newEmail", newEmail);
            }

            request.addParam("pfName", "android");
            request.addParam("appName", "twynt");
            request.addParam("appVersion", Preferences.getAppVersion(context));
            request.addParam("json", "1");

            String response = request.execute();
            JSONObject json = new JSONObject(response);
            // The success value is read as a string and must equal "1"; a missing key throws and
            // falls through to false.
            if (json.getString("success").equals("1")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    protected void onUpdateResult(Boolean result) {
        this.callback.onResult(result);
    }

    @Override
    protected void onPreExecute() {
        // Offline, false is delivered at once and the task is cancelled, so onPostExecute cannot
        // report a second result.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            this.callback.onResult(false);
            this.cancel(true);
        }

        super.onPreExecute();
    }
}
