/*
 * Handles the outcome of a login request. It always closes the progress dialog first. On success
 * it saves the remember-me choice and hands the returned avatar to the activity. Otherwise it
 * shows the server's message, or the generic login error when the response is null.
 */
package com.cyvidex.messenger.ui.startup;

import android.app.ProgressDialog;
import android.util.Log;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.models.chat.ChatRequest;
import com.cyvidex.messenger.network.tasks.LoginCallback;
import com.cyvidex.messenger.utils.Preferences;

class LoginResultListener implements LoginCallback {
    final LoginActivity activity;
    final ProgressDialog dialog;

    LoginResultListener(LoginActivity _activity, ProgressDialog _dialog) {
        activity = _activity;
        dialog = _dialog;
    }

    @Override
    public void onResult(ChatRequest res) {
        dialog.dismiss();
        if (res != null) {
            Log.d("LoginActivity", "login complete with " + res);
        }
        if (res != null && res.isSuccess()) {
            // The logged-in mark is written only when remember-me is checked, but the checkbox
            // state itself is saved either way.
            if (activity.rememberMe.isChecked()) {
                Preferences.markLoggedIn(activity);
            }
            Preferences.setRememberMe(activity, activity.rememberMe.isChecked());
            activity.onLoginSuccess(res.getAvatar());
        } else {
            String error = res == null ?
                    activity.getString(R.string.error_login) : res.getMessage();
            activity.showError(error);
        }
    }
}
