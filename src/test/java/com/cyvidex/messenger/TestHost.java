/*
 * Static helpers that set up the environment the app expects under Robolectric and drive its
 * asynchronous work. startServer comes first, since it resets the app's static state before
 * starting the server. grantStartPermissions and setSimNumber then prepare the device, and signIn
 * or registerOnServer create accounts. idleUntil and layOut let a test wait for screens and render
 * them, and Provider is the base for fake content providers.
 */
package com.cyvidex.messenger;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.cyvidex.messenger.attachment.LoadingService;
import com.cyvidex.messenger.contacts.DatabaseHelper;
import com.cyvidex.messenger.utils.Preferences;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import httplib.request.ApiRequestBuilder;
import stubserver.MessengerServer;

/**
 * The host's part for tests and the start: the stand-in server, permissions, the SIM, accounts
 * made by other phones, and letting the app's background work land on the main thread.
 */
public final class TestHost {

    private TestHost() {
    }

    /** The stand-in server, emptied, for an app that starts afresh. */
    public static MessengerServer startServer() {
        // Runs before the server starts, so no bus subscriber or database helper from an earlier
        // test sees the new run.
        freshProcess();
        MessengerServer server = MessengerServer.start(MessengerServer.PORT);
        server.reset();
        return server;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantStartPermissions() {
        // Grants contacts, phone state, SMS and external storage up front, so no permission
        // request interrupts the run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void setSimNumber(String number) {
        TelephonyManager telephony = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        // Sets the value TelephonyManager.getLine1Number returns to the app.
        shadowOf(telephony).setLine1Number(number);
    }

    /** Runs the main looper until the condition holds, while background tasks go on. */
    public static void idleUntil(BooleanSupplier condition) {
        // A 15 second deadline on wall-clock time: background threads run on their own, so only
        // real time passing lets them finish.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling runs every main-looper task due now, including results posted by finished
            // background work, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The 20 ms pause gives background threads time between idles instead of spinning.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Another phone's client registering an account on the server. */
    public static void registerOnServer(String username, String password, String firstName, String lastName,
                                        String email) throws Exception {
        // Uses the app's own endpoint resource, so the request goes wherever the app itself sends
        // requests.
        ApiRequestBuilder request = new ApiRequestBuilder(context().getString(R.string.main_end_point));
        request.addParam("cmd", "userRegister");
        request.addParam("username", username);
        request.addParam("password", password);
        request.addParam("email", email);
        request.addParam("firstname", firstName);
        request.addParam("lastname", lastName);
        request.addParam("token", "token-" + username);
        String reply = request.execute();
        // Success is judged by a substring of the raw reply; any other reply fails the test with
        // the reply as the message.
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
        // Only Preferences change on the device here; no login request is sent.
        Preferences.markLoggedIn(context);
    }

    /**
     * Robolectric keeps the app's static state from test to test, as one process would: forget the
     * database helper singleton, the bus with earlier tests' screens on it, the loaded contacts, the
     * chat on screen and the running download.
     */
    private static void freshProcess() {
        try {
            // Reflection nulls the private static singletons, so EventBus.getDefault builds a new
            // bus with no subscribers.
            Field database = DatabaseHelper.class.getDeclaredField("instance");
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            database.setAccessible(true);
            bus.setAccessible(true);
            database.set(null, null);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The list is cleared in place, so everything holding the shared list still refers to the
        // same object.
        MsgApp.getContactList().clear();
        MsgApp.setVisible(false);
        LoadingService.setActiveUrl(null);
    }

    /** Runs the app's own code while Preferences hold another phone's account. */
    public static <T> T as(String user, Callable<T> work) throws Exception {
        // The previous username is restored in finally, so it comes back even when the work
        // throws.
        String me = Preferences.getUsername(context());
        Preferences.setUsername(context(), user);
        try {
            return work.call();
        } finally {
            Preferences.setUsername(context(), me);
        }
    }

    /** Measures and lays out the screen at this size, as its first frame would. */
    public static void layOut(View root, int width, int height) {
        // EXACTLY specs force the given size, whatever size the views ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
    }

    /** A provider of the host's part that serves nothing; each one overrides what it serves. */
    public abstract static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The defaults are a null cursor and type, a null insert URI and zero changed rows, so
            // a subclass overrides only what it serves.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
