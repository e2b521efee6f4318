package com.cyvidex.messenger;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.cyvidex.messenger.contacts.DatabaseHelper;
import com.cyvidex.messenger.utils.Preferences;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import httplib.request.ApiRequestBuilder;
import stubserver.MessengerServer;

/**
 * The host's part for tests and the start: the stand-in server, permissions, the SIM, accounts
 * made by other phones, and letting the app's background work land on the main thread.
 */
public final class TestHost {

    private TestHost() {
    }

    public static MessengerServer startServer() {
        MessengerServer server = MessengerServer.start(MessengerServer.PORT);
        server.reset();
        return server;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantStartPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void setSimNumber(String number) {
        TelephonyManager telephony = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number(number);
    }

    /** Runs the main looper until the condition holds, while background tasks go on. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Another phone's client registering an account on the server. */
    public static void registerOnServer(String username, String password, String firstName, String lastName,
                                        String email) throws Exception {
        ApiRequestBuilder request = new ApiRequestBuilder(context().getString(R.string.main_end_point));
        request.addParam("cmd", "userRegister");
        request.addParam("username", username);
        request.addParam("password", password);
        request.addParam("email", email);
        request.addParam("firstname", firstName);
        request.addParam("lastname", lastName);
        request.addParam("token", "token-" + username);
        String reply = request.execute();
        if (!reply.contains("<success>1</success>")) {
            throw new AssertionError(reply);
        }
    }

    /** This phone's account: registered on the server and stored as logged in. */
    public static void signIn(String username, String password) throws Exception {
        registerOnServer(username, password, "Me", "Self", username + "@example.com");
        Context context = context();
        Preferences.setUsername(context, username);
        Preferences.setPassword(context, password);
        Preferences.markLoggedIn(context);
    }

    /** The app's database helper is a process-wide singleton, which Robolectric keeps from test to test: forget it. */
    public static void freshDatabase() throws Exception {
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
