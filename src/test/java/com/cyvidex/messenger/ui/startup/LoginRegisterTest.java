/*
 * Each test starts a fresh stub server and stores the number that start-up would have verified,
 * then drives the screens through their views. Results of logging in and registering are read back
 * with LoginTask against the server, so a test sees what the server stored and not only what the
 * screen shows. The private helpers fill the fields and press the buttons in the order the screens
 * need.
 */
package com.cyvidex.messenger.ui.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.TestHost;
import com.cyvidex.messenger.models.UserInfo;
import com.cyvidex.messenger.models.chat.ChatRequest;
import com.cyvidex.messenger.network.tasks.LoginTask;
import com.cyvidex.messenger.network.tasks.VoiscTask;
import com.cyvidex.messenger.ui.EulaActivity;
import com.cyvidex.messenger.ui.main.PagerActivity;
import com.cyvidex.messenger.utils.Preferences;

import httplib.util.NetworkUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MessengerServer;

/** Log in, registration (and its take-over of a phone-made account) and the EULA, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

    /**
     * The username of every account in this class; setUp stores it as the verified number.
     */
    private static final String NUMBER = "15551230000";
    private MessengerServer server;
    private Context context;

    @Before
    public void setUp() {
        // A fresh server per test means no account carries over from another test.
        server = TestHost.startServer();
        context = TestHost.context();
        // The number that start-up verified.
        Preferences.setUsername(context, NUMBER);
    }

    @Test
    public void loginOpensMainScreen() throws Exception {
        // With rememberMe checked, the preferences keep the login state and the names from the
        // server's reply.
        TestHost.registerOnServer(NUMBER, "Secret!pw1", "Ann", "Lee", "ann@example.com");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.rememberMe.setChecked(true);
        clickLogin(login, "Secret!pw1");
        // Login answers asynchronously; peeking leaves the intent for the next line to take.
        TestHost.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PagerActivity.class.getName(), next.getComponent().getClassName());
        // The main screen opens on page 0; the -1 default makes a missing extra fail the check.
        assertEquals(0, next.getIntExtra("frag_type", -1));
        assertTrue(login.isFinishing());
        assertTrue(Preferences.isLoggedIn(login));
        assertEquals("Ann", Preferences.getFirstName(login));
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        TestHost.registerOnServer(NUMBER, "Secret!pw1", "Ann", "Lee", "ann@example.com");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        clickLogin(login, "Wrong!pw22");
        // The wait is on the support AlertDialog type, since that is the dialog the error appears
        // in.
        TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);

        // The message text comes from the server's reply.
        assertEquals("Wrong username or password", StartupTest.dialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(Preferences.isLoggedIn(login));
    }

    @Test
    public void registerFromLoginScreenMakesTheAccount() {
        RegisterActivity register = openRegister();
        fillAndRegister(register, "Secret!pw1", "ann@example.com", "Ann", "Lee");
        // The register screen closes itself when registration succeeds, so after this wait the
        // server holds the account that the login below reads.
        TestHost.idleUntil(register::isFinishing);

        ChatRequest account = logIn("Secret!pw1");
        assertTrue(account.isSuccess());
        assertEquals("Ann", account.getFirstName());
        assertEquals("ann@example.com", account.getEmail());
    }

    @Test
    public void registeringAPhoneMadeAccountUpdatesIt() {
        // The account that phone verification made: password = the number, a placeholder email.
        server.receiveSms(NUMBER, "CONNECT " + NetworkUtils.getDeviceId(context) + " android");
        // The array lets the callback lambda store a result. null means no answer yet, so the wait
        // ends on either outcome.
        Boolean[] made = new Boolean[1];
        // The server has already received the CONNECT SMS with this device's id, which VoiscTask's
        // account creation depends on.
        new VoiscTask(context, ok -> made[0] = ok).execute();
        TestHost.idleUntil(() -> made[0] != null);

        RegisterActivity register = openRegister();
        fillAndRegister(register, "Secret!pw1", "ann@example.com", "Ann", "Lee");
        TestHost.idleUntil(register::isFinishing);

        // Logging in with the new password and getting the new names back shows that the
        // phone-made account now holds the registered details.
        ChatRequest account = logIn("Secret!pw1");
        assertTrue(account.isSuccess());
        assertEquals("Ann", account.getFirstName());
        assertEquals("Lee", account.getLastName());
    }

    @Test
    public void registerRefusesBadInputBeforeAnyRequest() {
        RegisterActivity register = openRegister();
        // The screen's checks refuse each of these four values, and the repeat field gets the same
        // password, so only these fields carry errors.
        fillAndRegister(register, "secret", "ann@example", "Ann2", "");

        // No dialog shows that no request was sent; every field shows its own error and the screen
        // stays open.
        assertNull(ShadowDialog.getLatestDialog());
        for (int id : new int[] {R.id.register_password, R.id.register_email, R.id.register_first_name,
                R.id.register_last_name}) {
            assertNotNull(((EditText) register.findViewById(id)).getError());
        }
        assertFalse(register.isFinishing());
    }

    @Test
    public void eulaOpensFromLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_eula).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        // The intent from the login screen is passed to the new EULA activity so that it opens as
        // the login screen asked.
        EulaActivity eula = Robolectric.buildActivity(EulaActivity.class, intent).setup().get();

        WebView page = (WebView) eula.findViewById(R.id.eula_view);
        assertEquals(eula.getString(R.string.eula_url), shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, eula.findViewById(R.id.eula_progressbar).getVisibility());
        // The WebView's part: the page has loaded.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, eula.findViewById(R.id.eula_progressbar).getVisibility());
    }

    @Test
    public void eulaOfflineShowsErrorAndCloses() {
        // With no active network, the EULA screen shows the connection error and finishes during
        // setup.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EulaActivity eula = Robolectric.buildActivity(EulaActivity.class).setup().get();

        assertEquals(eula.getString(R.string.error_connection), ShadowToast.getTextOfLatestToast());
        assertTrue(eula.isFinishing());
    }

    /**
     * Sets only the password; the username comes from the stored NUMBER.
     */
    private static void clickLogin(LoginActivity login, String password) {
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    /**
     * Opens the register screen the way the app does, through the login screen's link and the
     * intent it started.
     */
    private static RegisterActivity openRegister() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_register).performClick();
        return Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /**
     * Both password fields get the same value, so the repeat check passes and only the values
     * under test decide the result.
     */
    private static void fillAndRegister(Activity register, String password, String email, String first, String last) {
        ((EditText) register.findViewById(R.id.register_password)).setText(password);
        ((EditText) register.findViewById(R.id.register_password_repeat)).setText(password);
        ((EditText) register.findViewById(R.id.register_email)).setText(email);
        ((EditText) register.findViewById(R.id.register_first_name)).setText(first);
        ((EditText) register.findViewById(R.id.register_last_name)).setText(last);
        register.findViewById(R.id.register_button).performClick();
    }

    /**
     * Logs in directly with LoginTask and returns the server's reply. The array holds the
     * callback's result, and null means the callback has not run yet.
     */
    private ChatRequest logIn(String password) {
        ChatRequest[] result = new ChatRequest[1];
        new LoginTask(context, res -> result[0] = res, new UserInfo(context, NUMBER, password)).execute();
        TestHost.idleUntil(() -> result[0] != null);
        return result[0];
    }
}
