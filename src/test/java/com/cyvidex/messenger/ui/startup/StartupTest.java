/*
 * Tests for start-up and phone verification. Each test has a fresh stub server, sets permissions
 * and a SIM number through TestHost, and checks the next started activity to see where start-up
 * went. The SMS test acts for the gateway and the radio: it hands the sent CONNECT text to the
 * server, builds the SMS that carries the reply and broadcasts it, then sends the login push,
 * feeding each intent StartActivity starts back to it with newIntent. A GoogleCloudMessaging
 * shadow makes push registration fail in one test.
 */
package com.cyvidex.messenger.ui.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.android.internal.telephony.GsmAlphabet;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.TestHost;
import com.cyvidex.messenger.ui.main.PagerActivity;
import com.cyvidex.messenger.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSmsManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import stubserver.MessengerServer;

/** Start-up (StartActivity) and the phone verification that it runs when the SIM gives no number. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * The SIM number "+1 555 123 0000" with its non-digits dropped gives this value, which
     * start-up stores as the username.
     */
    private static final String NUMBER = "15551230000";
    private MessengerServer server;

    @Before
    public void setUp() {
        server = TestHost.startServer();
    }

    @Test
    public void newUserStartEndsOnLoginScreen() {
        TestHost.grantStartPermissions();
        TestHost.setSimNumber("+1 555 123 0000");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TestHost.idleUntil(() -> shadowOf(start).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertEquals(NUMBER, Preferences.getUsername(start));
        // A non-empty id shows that push registration ran and stored its result.
        assertFalse(Preferences.getGcmRegistrationId(start).isEmpty());
    }

    /** The host's part: the phone's Play services can't be reached, so each registration fails. */
    @Implements(GoogleCloudMessaging.class)
    public static class UnreachableGcm {
        /**
         * Counts register attempts. It is static so the test can read it, and it is reset at the
         * start of the test because it keeps its value across tests.
         */
        static int calls;

        @Implementation
        protected String register(String... senderIds) throws IOException {
            calls++;
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
    }

    @Test
    @Config(shadows = UnreachableGcm.class)
    public void failedPushRegistrationStillEndsOnLoginScreen() {
        UnreachableGcm.calls = 0;
        TestHost.grantStartPermissions();
        TestHost.setSimNumber("+1 555 123 0000");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TestHost.idleUntil(() -> shadowOf(start).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // Exactly one attempt is made. The stored id stays empty and start-up still reaches the
        // login screen.
        assertEquals(1, UnreachableGcm.calls);
        assertTrue(Preferences.getGcmRegistrationId(start).isEmpty());
    }

    @Test
    public void loggedInStartOpensMainScreenInOneFreshTask() throws Exception {
        TestHost.signIn(NUMBER, "Secret!pw1");
        TestHost.grantStartPermissions();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // onCreate's early contacts load opens the main screen, replacing the task; onResume's chain
        // registers for pushes and then loads nothing more.
        TestHost.idleUntil(() -> !Preferences.getGcmRegistrationId(start).isEmpty() && start.isFinishing());
        // The sleep and idle let any later start land, so the loop below sees every started
        // activity.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        int pagers = 0;
        // Drains every started intent. Each must be the pager, and there must be exactly one.
        while ((next = shadowOf(start).getNextStartedActivity()) != null) {
            assertEquals(PagerActivity.class.getName(), next.getComponent().getClassName());
            // Masking keeps only the two task flags, so other flags on the intent do not matter.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags()
                    & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            pagers++;
        }
        assertEquals(1, pagers);
    }

    @Test
    public void rootedDeviceStopsStartup() throws Exception {
        // Setting "test-keys" in the build tags makes start-up treat the device as rooted.
        ShadowBuild.setTags("release-keys,test-keys");
        TestHost.signIn(NUMBER, "Secret!pw1");
        TestHost.grantStartPermissions();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        // The rooted dialog is up right after setup; even after waiting, nothing is started and no
        // push id is stored.
        assertEquals(start.getString(R.string.error_rooted), dialogMessage());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(start).getNextStartedActivity());
        assertTrue(Preferences.getGcmRegistrationId(start).isEmpty());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.isFinishing());
    }

    @Test
    public void refusedPermissionStopsStartup() throws Exception {
        // No permissions are granted in this test, so start-up shows the rationale first.
        TestHost.setSimNumber("+1 555 123 0000");
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = controller.get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(start.getString(R.string.permission_basic_required_rationale), dialogMessage());
        // The rationale's neutral button asks for the permissions, and four are requested.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, shadowOf(start).getLastRequestedPermission().requestedPermissions.length);
        // Takes the intent started along with the permission request, so the null check below sees
        // only later starts.
        shadowOf(start).getNextStartedActivity();
        // The user refuses: the system's prompt closes and the screen resumes without the permissions.
        controller.pause().resume();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        // A new rationale dialog shows; nothing is started, and neither the username nor a push id
        // is stored.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(start).getNextStartedActivity());
        assertTrue(Preferences.getGcmRegistrationId(start).isEmpty());
        assertTrue(Preferences.getUsername(start).isEmpty());
    }

    @Test
    public void noSimNumberVerifiesThePhoneBySmsAndPush() throws Exception {
        TestHost.grantStartPermissions();
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = controller.get();
        // With no SIM number, start-up sends the CONNECT SMS. The test waits for it, then reads
        // the gateway's number and the text.
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        TestHost.idleUntil(() -> sms.getLastSentTextMessageParams() != null);
        String gateway = sms.getLastSentTextMessageParams().getDestinationAddress();
        String connect = sms.getLastSentTextMessageParams().getText();
        assertTrue(connect.startsWith("CONNECT "));

        // The host: the gateway gets the SMS from this phone's number and its reply reaches SmsListener.
        String reply = server.receiveSms(NUMBER, connect);
        Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The "3gpp" format makes the platform parse the pdus as GSM PDUs.
        received.putExtra("format", "3gpp");
        // The same text from another number (forwarded by a friend) is no reply of the gateway's.
        received.putExtra("pdus", new Object[] {deliverPdu("15557654321", reply)});
        TestHost.context().sendBroadcast(received);
        shadowOf(Looper.getMainLooper()).idle();
        // The reply from another number starts nothing.
        assertNull(shadowOf(start).getNextStartedActivity());
        received.putExtra("pdus", new Object[] {deliverPdu(gateway, reply)});
        TestHost.context().sendBroadcast(received);
        shadowOf(Looper.getMainLooper()).idle();
        // The reply from the gateway makes the app start StartActivity with "voisc done", and
        // newIntent hands it to the running screen.
        Intent voiscDone = shadowOf(start).getNextStartedActivity();
        assertTrue(voiscDone.getBooleanExtra("voisc done", false));
        controller.newIntent(voiscDone);
        // VoiscTask makes the phone's account on the server (password = the number).
        TestHost.idleUntil(() -> serverKnows(NUMBER));

        // The host: the login push.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // The category is the app's package, so the app's push receiver takes the broadcast; the
        // login extra names the number.
        push.addCategory("com.cyvidex.messenger");
        push.putExtra("login", NUMBER);
        TestHost.context().sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        Intent readyToLogin = shadowOf(start).getNextStartedActivity();
        assertTrue(readyToLogin.getBooleanExtra("ready to login", false));
        controller.newIntent(readyToLogin);
        TestHost.idleUntil(() -> shadowOf(start).peekNextStartedActivity() != null);

        Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        // The login field may format the number, so only its digits are compared.
        assertEquals(NUMBER, ((TextView) login.findViewById(R.id.login_username)).getText().toString().replaceAll("\\D", ""));
    }

    @Test
    public void failedConnectSmsShowsError() {
        TestHost.grantStartPermissions();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        TestHost.idleUntil(() -> sms.getLastSentTextMessageParams() != null);

        // The radio's report: the SMS could not be sent.
        start.sendOrderedBroadcast(new Intent("SENT_MSG_SMS"), null, null, null,
                SmsManager.RESULT_ERROR_NO_SERVICE, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(start.getString(R.string.error_sms), dialogMessage());
    }

    /**
     * Reads the text in the latest dialog's standard message view; a dialog must already exist.
     */
    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Logs in straight to the endpoint with the number as both username and password, the way
     * VoiscTask made the account. The success tag shows the account exists. Any exception is
     * rethrown as AssertionError, which fails the test.
     */
    private static boolean serverKnows(String number) {
        try {
            httplib.request.ApiRequestBuilder request = new httplib.request.ApiRequestBuilder(
                    TestHost.context().getString(R.string.main_end_point));
            request.addParam("cmd", "userLogin");
            request.addParam("username", number);
            request.addParam("password", number);
            return request.execute().contains("<success>1</success>");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** An SMS-DELIVER PDU as the radio hands it over: no SMSC, sender, GSM 7-bit text. */
    private static byte[] deliverPdu(String from, String text) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // The sender length is the digit count before any padding, so "15557654321" writes 11.
        pdu.write(from.length());
        pdu.write(0x91);
        // An odd digit count is padded with F, and each pair is written with its two digits
        // swapped: "15557654321" becomes "15557654321F", and its first byte is 0x51.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00);
        pdu.write(0x00);
        pdu.writeBytes(new byte[] {0x52, 0x21, 0x61, 0x21, 0x43, 0x65, 0x00});
        // The text is packed into 7-bit septets by the platform's GsmAlphabet.
        pdu.writeBytes(GsmAlphabet.stringToGsm7BitPacked(text));
        return pdu.toByteArray();
    }
}
