/*
 * Handles the reply to a registration request. It closes the progress dialog, finishes the
 * register screen on success, and otherwise shows an error. It keeps the password and names it was
 * built with for one case: when the server reports the account as already registered, it sends an
 * UpdateUserTask for that account instead. That task reports to an ExitOnResultListener wrapping
 * this listener.
 */
package com.cyvidex.messenger.ui.startup;

import android.app.ProgressDialog;
import android.util.Log;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.models.chat.ChatRequest;
import com.cyvidex.messenger.network.tasks.RegistrationCallback;
import com.cyvidex.messenger.network.tasks.UpdateUserTask;

class RegisterResultListener implements RegistrationCallback {
    final RegisterActivity activity;
    final ProgressDialog dialog;
    final String username, password, firstName, lastName;

    RegisterResultListener(RegisterActivity _activity, ProgressDialog _dialog,
                           String _username, String _password, String _firstName,
                           String _lastName) {
        activity = _activity;
        dialog = _dialog;
        username = _username;
        password = _password;
        firstName = _firstName;
        lastName = _lastName;
    }

    @Override
    public void onResult(ChatRequest res) {
        dialog.dismiss();
        if (res != null) {
            Log.d("RegisterActivity", "registration complete with " + res);
        }
        // If this fails, the next branch needs a message containing both "is already registered"
        // and "@phone.com", compared in lower case. A null message falls through to the plain
        // error.
        if (res != null && res.isSuccess()) {
            activity.finish();
        }
        else if (res != null && (res.getMessage() != null && res.getMessage().toLowerCase().contains("is already registered")) &&
                (res.getMessage().toLowerCase().contains("@phone.com")) ) {
            // account already exists, so update it instead
            new UpdateUserTask(activity.getApplicationContext(), null, password, firstName,
                    lastName, null, true, new ExitOnResultListener(this)).execute();
        }
        else {
            // A null response carries no server message, so the generic registration error text is
            // shown instead.
            String error = res == null ?
                    activity.getString(R.string.error_register) : res.getMessage();
            activity.showError(error);
        }
    }
}
