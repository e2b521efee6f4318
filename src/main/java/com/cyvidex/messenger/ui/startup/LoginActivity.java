/*
 * Signs in the stored number. onLoginClicked validates the password and runs LoginTask behind a
 * modal progress dialog. onLoginSuccess chains into an avatar download, and onAvatarDownloaded
 * opens the main screen and closes this one. Failures appear through showError as an alert with a
 * single OK button.
 */
package com.cyvidex.messenger.ui.startup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.models.UserInfo;
import com.cyvidex.messenger.network.tasks.DownloadAvatarTask;
import com.cyvidex.messenger.network.tasks.LoginTask;
import com.cyvidex.messenger.ui.EulaActivity;
import com.cyvidex.messenger.ui.main.PagerActivity;
import com.cyvidex.messenger.ui.startup.recovery.AccountRecoveryActivity;
import com.cyvidex.messenger.utils.InputValidator;
import com.cyvidex.messenger.utils.PhoneFormatter;
import com.cyvidex.messenger.utils.Preferences;

/**
 * Logs in with the verified number as username. LoginResultListener and LoginRetryListener carry
 * the result on to onLoginSuccess and onAvatarDownloaded.
 */
public class LoginActivity extends AppCompatActivity {

    CheckBox rememberMe;
    private EditText passwordEdit;

    public void onLoginClicked(View view) {
        // The one field is passed as both the entry and its repeat, which applies the new-password
        // checks without a second input. A null result stops the login here.
        String password = InputValidator.validateNewPassword(this, passwordEdit, passwordEdit);
        if (password != null) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            // Not cancelable, so Back or an outside tap cannot dismiss it while the request runs;
            // the dialog itself is handed to LoginResultListener.
            dialog.setCancelable(false);
            dialog.show();
            // The username comes from Preferences, not from any field on this screen.
            UserInfo userInfo = new UserInfo(this, Preferences.getUsername(this), password);
            new LoginTask(this, new LoginResultListener(this, dialog), userInfo).execute();
        }
    }

    public void onRegisterClicked(View view) {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    public void onForgotPasswordClicked(View view) {
        startActivity(new Intent(this, AccountRecoveryActivity.class));
    }

    public void onEulaClicked(View view) {
        startActivity(new Intent(this, EulaActivity.class));
    }

    final void showError(String text) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(text)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    final void onLoginSuccess(String avatarUrl) {
        // Login is not finished here: the main screen opens from onAvatarDownloaded, which is
        // reached through the LoginRetryListener given to this task.
        new DownloadAvatarTask(this, avatarUrl, new LoginRetryListener(this)).execute();
    }

    /**
     * Opens the main screen directly: going back through StartActivity would return here when
     * remember-me is off.
     */
    final void onAvatarDownloaded() {
        Intent intent = new Intent(this, PagerActivity.class);
        // 0 selects the messages page in MainPagerAdapter.
        intent.putExtra("frag_type", 0);
        startActivity(intent);
        // finish removes this screen, so Back from the main screen does not come here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.login_toolbar);
        toolbar.setTitle(R.string.login_title);
        setSupportActionBar(toolbar);

        ((TextView) findViewById(R.id.login_username)).setText(
                PhoneFormatter.formatPhone(Preferences.getUsername(this)));
        // Only the formatted number is shown; the login request uses the raw stored username.
        passwordEdit = (EditText) findViewById(R.id.login_password);
        rememberMe = (CheckBox) findViewById(R.id.login_remember_me);
        rememberMe.setChecked(Preferences.isRememberMe(this));
    }
}
