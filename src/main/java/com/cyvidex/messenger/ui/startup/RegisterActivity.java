/*
 * Collects a new account's password, email and names, and sends them with the stored username
 * through RegistrationTask. Failures appear as an alert with a single OK button. The field views
 * are looked up once in onCreate and read when the register button is tapped.
 */
package com.cyvidex.messenger.ui.startup;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.models.UserInfo;
import com.cyvidex.messenger.network.tasks.RegistrationTask;
import com.cyvidex.messenger.utils.InputValidator;
import com.cyvidex.messenger.utils.Preferences;

/**
 * Registers the verified number with a password, email and name. RegisterResultListener closes
 * the screen on success.
 */
public class RegisterActivity extends AppCompatActivity {

    private EditText passwordEdit;
    private EditText passwordRepeatEdit;
    private EditText emailEdit;
    private EditText firstNameEdit;
    private EditText lastNameEdit;

    /**
     * Every field is checked, so all errors show at once; nothing is sent while one fails.
     */
    public void onRegisterClicked(View view) {
        // The four calls must stay separate statements ahead of the combined check. Folded into
        // one && chain, they would stop at the first failing field.
        String password = InputValidator.validateNewPassword(this, passwordEdit, passwordRepeatEdit);
        String email = InputValidator.validateEmail(this, emailEdit);
        String firstName = InputValidator.validateName(this, firstNameEdit);
        String lastName = InputValidator.validateName(this, lastNameEdit);
        if (password == null || email == null || firstName == null || lastName == null) {
            return;
        }

        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.please_wait));
        dialog.setIndeterminate(true);
        // Not cancelable, so Back cannot dismiss it while the request runs; it goes to
        // RegisterResultListener along with the details.
        dialog.setCancelable(false);
        dialog.show();
        // The username is the stored number, not a field on this screen. It travels inside
        // UserInfo and also, with the password and names, straight to the listener.
        String username = Preferences.getUsername(this);
        UserInfo userInfo = new UserInfo(this, username, password, email, firstName, lastName);
        new RegistrationTask(this, new RegisterResultListener(this, dialog, username, password,
                firstName, lastName), userInfo).execute();
    }

    /**
     * Same shape as LoginActivity's dialog: a title, the message and a button that only dismisses
     * it.
     */
    final void showError(String text) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(text)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        Toolbar toolbar = (Toolbar) findViewById(R.id.register_toolbar);
        toolbar.setTitle(R.string.register_title);
        setSupportActionBar(toolbar);

        passwordEdit = (EditText) findViewById(R.id.register_password);
        passwordRepeatEdit = (EditText) findViewById(R.id.register_password_repeat);
        emailEdit = (EditText) findViewById(R.id.register_email);
        firstNameEdit = (EditText) findViewById(R.id.register_first_name);
        lastNameEdit = (EditText) findViewById(R.id.register_last_name);
    }
}
