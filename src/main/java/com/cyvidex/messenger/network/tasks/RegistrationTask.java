/*
 * Creates a new account on the main endpoint from a UserInfo and passes the parsed reply to
 * RegistrationCallback on the main thread. The request sends the account fields plus platform, app
 * and device details. The XML reply is parsed with the same LoginParser used for login, yielding a
 * ChatRequest. When the reply reports success, the password and returned profile are saved to
 * Preferences before the callback runs.
 */
package com.cyvidex.messenger.network.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.utils.Preferences;
import com.cyvidex.messenger.models.UserInfo;
import com.cyvidex.messenger.models.chat.ChatRequest;
import com.cyvidex.messenger.parser.LoginParser;

import httplib.request.ApiRequestBuilder;
import httplib.util.NetworkUtils;

public class RegistrationTask extends AsyncTask<Void, Void, ChatRequest> {

    private final Context context;
    private final RegistrationCallback callback;
    private final UserInfo user;

    public RegistrationTask(Context context, RegistrationCallback callback, UserInfo user) {
        this.context = context;
        this.callback = callback;
        this.user = user;
    }

    @Override
    protected ChatRequest doInBackground(Void... params) {
        return registerUser(params);
    }

    @Override
    protected void onPostExecute(ChatRequest result) {
        onRegistrationResult(result);
    }

    protected ChatRequest registerUser(Void... params) {
        // Remains null if building, sending, parsing or casting fails, and the callback cannot
        // tell that apart from the offline case.
        ChatRequest result = null;

        try {
            ApiRequestBuilder requestBuilder = new ApiRequestBuilder(context.getString(R.string.main_end_point));
            requestBuilder.addParam("cmd", "userRegister");
            requestBuilder.addParam("username", user.getUsername());
            requestBuilder.addParam("password", user.getPassword());
            requestBuilder.addParam("email", user.getEmail());
            requestBuilder.addParam("firstname", user.getFirstName());
            requestBuilder.addParam("lastname", user.getLastName());
            requestBuilder.addParam("pfName", user.getPlatformName());
            requestBuilder.addParam("appName", user.getAppName());
            requestBuilder.addParam("appVersion", user.getAppVersion());
            requestBuilder.addParam("pfVersion", user.getPlatformVersion());
            requestBuilder.addParam("mac", user.getMac());
            requestBuilder.addParam("token", user.getToken());
            String xml = requestBuilder.execute();
            Log.d("RegistrationTask", xml);

            LoginParser parser = new LoginParser(xml);
            result = (ChatRequest)parser.parse();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Save the user info.
        if (result != null && result.isSuccess()) {
            Preferences.setPassword(context, user.getPassword());
            Preferences.setUserId(context, result.getUserId());
            Preferences.setFirstName(context, result.getFirstName());
            Preferences.setLastName(context, result.getLastName());
            Preferences.setEmail(context, result.getEmail());
        }

        return result;
    }

    protected void onRegistrationResult(ChatRequest result) {
        // The base AsyncTask onPostExecute is empty, so this only forwards the result.
        super.onPostExecute(result);
        callback.onResult(result);
    }

    @Override
    protected void onPreExecute() {
        // Cancelling before the background step starts means onPostExecute never runs, so the null
        // result is sent only from here.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            this.cancel(true);
            callback.onResult(null);
        }

        super.onPreExecute();
    }
}
