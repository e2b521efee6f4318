/*
 * Logs a user in against the main endpoint and hands the parsed reply to LoginCallback on the main
 * thread. The request carries the credentials plus platform, app and device details from UserInfo,
 * and LoginParser turns the XML reply into a ChatRequest. On a successful reply the password and
 * profile fields are saved to Preferences before the callback runs, so the UI can read them at
 * once.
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

public class LoginTask extends AsyncTask<Void, Void, ChatRequest> {

    private final Context context;
    private final LoginCallback callback;
    private final UserInfo user;

    public LoginTask(Context context, LoginCallback callback, UserInfo user) {
        this.context = context;
        this.callback = callback;
        this.user = user;
    }

    @Override
    protected ChatRequest doInBackground(Void... params) {
        return loginUser(params);
    }

    @Override
    protected void onPostExecute(ChatRequest result) {
        onLoginResult(result);
    }

    protected ChatRequest loginUser(Void... params) {
        // Stays null if the request, the parsing or the cast throws, which the callback cannot
        // tell apart from being offline.
        ChatRequest result = null;
        try {
            ApiRequestBuilder builder = new ApiRequestBuilder(context.getString(R.string.main_end_point));
            builder.addParam("cmd", "userLogin");
            builder.addParam("username", user.getUsername());
            builder.addParam("password", user.getPassword());
            builder.addParam("pfName", user.getPlatformName());
            builder.addParam("appName", user.getAppName());
            builder.addParam("appVersion", user.getAppVersion());
            builder.addParam("pfVersion", user.getPlatformVersion());
            builder.addParam("mac", user.getMac());
            builder.addParam("token", user.getToken());
            String xml = builder.execute();
            Log.d("LoginTask", xml);

            LoginParser parser = new LoginParser(xml);
            result = (ChatRequest)parser.parse();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Store user data.
        if (result != null && result.isSuccess()) {
            Preferences.setPassword(context, user.getPassword());
            Preferences.setUserId(context, result.getUserId());
            Preferences.setFirstName(context, result.getFirstName());
            Preferences.setLastName(context, result.getLastName());
            Preferences.setEmail(context, result.getEmail());
        }

        return result;
    }

    protected void onLoginResult(ChatRequest result) {
        // AsyncTask's own onPostExecute does nothing, so the callback is the only effect.
        super.onPostExecute(result);
        callback.onResult(result);
    }

    @Override
    protected void onPreExecute() {
        // Offline, the task is cancelled before doInBackground, so onPostExecute is skipped and
        // the null result is delivered here instead.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            this.cancel(true);
            callback.onResult(null);
        }

        super.onPreExecute();
    }
}
