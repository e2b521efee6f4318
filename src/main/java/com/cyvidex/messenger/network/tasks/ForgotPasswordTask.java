/*
 * Asks the main endpoint to start a password reset for an email address and reports back through
 * ForgotPasswordCallback. The background step encodes its outcome as an Integer, and handleResult
 * maps that to a callback on the main thread.
 */
package com.cyvidex.messenger.network.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvidex.messenger.R;

import org.json.JSONObject;

import httplib.request.ApiRequestBuilder;
import httplib.util.NetworkUtils;

public class ForgotPasswordTask extends AsyncTask<Void, Void, Integer> {

    private final Context context;
    private final String email;
    private final ForgotPasswordCallback callback;

    public ForgotPasswordTask(Context context, String email, ForgotPasswordCallback callback) {
        this.context = context;
        this.email = email;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return requestPasswordReset(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    protected Integer requestPasswordReset(Void... params) {
        // Stays 0 when anything throws, whether the request, the JSON parse or a missing key. 1
        // means success and -1 means the server answered but declined.
        Integer result = 0;

        try {
            ApiRequestBuilder requestBuilder = new ApiRequestBuilder(context.getString(R.string.main_end_point));
            requestBuilder.addParam("cmd", "forgotPassword");
            requestBuilder.addParam("email", email);
            requestBuilder.addParam("json", "1");
            String response = requestBuilder.execute();
            JSONObject jsonReponse = new JSONObject(response);
            result = jsonReponse.getInt("success") == 1 ? 1 : -1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    protected void handleResult(Integer result) {
        // Example: a reply of {"success":0} yields -1 and onError(false), while an exception
        // during execute leaves 0 and gives onError(true).
        if (result == 1) {
            callback.onSuccess();
        } else if (result == -1) {
            callback.onError(false);
        } else {
            callback.onError(true);
        }
    }

    @Override
    protected void onPreExecute() {
        // Offline, cancelling here keeps onPostExecute from running, so onError(true) is reported
        // exactly once.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            this.cancel(true);
            callback.onError(true);
        }

        super.onPreExecute();
    }
}
