/*
 * Runs the setup screen. onResume blocks rooted devices and asks for any missing permission.
 * Otherwise it starts handleStartupStep at CONNECTION, which moves through network check, Play
 * Services and GCM registration, phone number lookup and finally contact loading. Each step calls
 * the next one directly or stops at a task or dialog that has its own listener. When no phone
 * number can be read, handleSmsStep texts a connect code or starts a VoiscTask. A timer runs an
 * AnimationStepTask every 500 ms until onDestroy shuts it down.
 */
package com.cyvidex.messenger.ui.startup;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import httplib.util.NetworkUtils;
import util.phone.NumberNormalizer;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.utils.Preferences;
import com.cyvidex.messenger.utils.RootChecker;
import com.cyvidex.messenger.utils.ValueHolder;
import com.cyvidex.messenger.network.tasks.GcmRegisterTask;
import com.cyvidex.messenger.network.tasks.VoiscTask;
import com.cyvidex.messenger.ui.main.PagerActivity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class StartActivity extends AppCompatActivity {

    /** The service number the connect SMS goes to, and that its reply must come from. */
    public static final String CONNECT_SMS_NUMBER = "15555550123";

    /**
     * Created in startProgressTimer during onCreate and shut down in onDestroy.
     */
    private ScheduledExecutorService scheduler = null;
    /**
     * Set by the first handleStartupStep call and never cleared in this class, so onResume starts
     * the CONNECTION step at most once for each activity instance.
     */
    private boolean inProcess = false;
    /**
     * Set once contacts start loading, so the early load in onCreate and the CONTACTS step load
     * them, and open the next screen, once.
     */
    private boolean contactsLoading = false;

    @Bind(R.id.animation) TextView tvAnimation;

    // Registers the device by texting the connect code to the service number
    private void sendConnectSms(Context inContext) {
        // The receiver is registered below for the same SENT_MSG_SMS action that the pending
        // intent broadcasts, so it gets the result of the send.
        BroadcastReceiver sMessageSend = new SmsSentReceiver(this);
        PendingIntent aPendingIntent = PendingIntent.getBroadcast(inContext, 0,
                new Intent("SENT_MSG_SMS"), PendingIntent.FLAG_UPDATE_CURRENT);
        final String toNumber = CONNECT_SMS_NUMBER;
        // With a device id of 123, the text reads "CONNECT 123 android".
        final String message = "CONNECT " + NetworkUtils.getDeviceId(inContext) +
                " android";

        SmsManager sms = SmsManager.getDefault();

        // The receiver is registered before sendTextMessage, so the sent broadcast cannot arrive
        // while nothing is listening.
        inContext.registerReceiver(sMessageSend, new IntentFilter(
                "SENT_MSG_SMS"));

        sms.sendTextMessage(toNumber, null, message, aPendingIntent, null);

        Log.d("StartActivity", "sending SMS to " + toNumber + " with message \"" + message + "\"");
    }

    final void handleSmsStep(VerificationChannel step, boolean res) {
        switch (step) {
            case SMS: {
                // When voice is disabled, res decides between sending the connect SMS and showing
                // the SMS error.
                if (!Preferences.isVoiceEnabled(StartActivity.this) && res) {
                    Log.d("StartActivity", "sending sms to voisc number");
                    sendConnectSms(StartActivity.this);
                }
                else if (!Preferences.isVoiceEnabled(StartActivity.this)) {
                    Log.e("StartActivity", "Error sending sms message");
                    showError(getString(R.string.error_sms));
                }
                else if (Preferences.isVoiceEnabled(StartActivity.this)) {
                    // The voice check is already known to be true here, so this branch covers
                    // every remaining case. No SMS is sent, and the chain moves straight to VOISC
                    // as a success.
                    Log.d("StartActivity", "voisc registration sms received");
                    handleSmsStep(VerificationChannel.VOISC, true);
                }
                break;
            }
            case VOISC: {
                // A false res shows the phone registration error, and the step chain stops there.
                if (res) {
                    Log.d("StartActivity", "starting voisc task");
                    final VoiscTask voiscTask = new VoiscTask(this, new VoiscResultListener(this));
                    voiscTask.execute();
                }
                else {
                    Log.e("StartActivity", "Error sending gcm to voisc backend");
                    showError(getString(R.string.error_phone_reg));
                }
                break;
            }
        }
    }

    /**
     * Advances setup by one step. A step that can finish at once calls this method again with the
     * next step, so an already set-up device goes from CONNECTION through GCM and PHONE_NUMBER to
     * CONTACTS in one call. A step that waits on a task or dialog returns at that point, and a
     * failure shows an error dialog instead of continuing.
     */
    final void handleStartupStep(StartupStep step) {
        // Marked before any branch, so onResume will not start a second chain while a step is
        // still waiting.
        inProcess = true;
        Log.d("StartActivity", "starting process = " + step);
        switch (step) {
            case CONNECTION:
            {
                Log.d("StartActivity", "Checking internet connection");
                if (NetworkUtils.isNetworkAvailable(StartActivity.this)) {
                    handleStartupStep(StartupStep.GCM);
                } else {
                    Log.i("StartActivity", "No stable connection found");
                    showError(getString(R.string.error_connection));
                }
                break;
            }
            case GCM:
            {
                final int gApiRes = GooglePlayServicesUtil.isGooglePlayServicesAvailable(StartActivity.this);
                if (gApiRes == ConnectionResult.SUCCESS) {
                    Log.i("StartActivity", "Google play services are installed properly, proceeding...");
                    final String regId = Preferences.getGcmRegistrationId(this);
                    // With no stored registration id, a GcmRegisterTask starts with a
                    // GcmResultListener and this call ends there. A stored id moves straight to
                    // PHONE_NUMBER.
                    if (regId.isEmpty()) {
                        Log.d("StartActivity", "starting GCMRegisterTask");
                        final GcmRegisterTask registerTask = new GcmRegisterTask(this, new GcmResultListener(this));
                        registerTask.execute();
                    }
                    else {
                        Log.d("StartActivity", "gcm reg id obtained");
                        handleStartupStep(StartupStep.PHONE_NUMBER);
                    }
                }
                else {
                    // A recoverable Play Services problem shows the library's error dialog with
                    // request code 9000, and a GcmDismissListener is attached to its dismissal. An
                    // unrecoverable problem ends with the Play Services error.
                    if (GooglePlayServicesUtil.isUserRecoverableError(gApiRes)) {
                        Log.e("StartActivity", "No valid Google Play Services APK found.");
                        final Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(gApiRes,
                                StartActivity.this, 9000);
                        errorDialog.setOnDismissListener(new GcmDismissListener(this));
                        errorDialog.show();
                    }
                    else {
                        Log.i("StartActivity", "This device is not supported.");
                        showError(getString(R.string.error_play_servies));
                    }
                }
                break;
            }
            case PHONE_NUMBER:
            {
                // A number read from the phone is normalized and saved as the username. The step
                // then runs again, finds the username and moves to CONTACTS. If getLine1Number
                // gives null or an empty string, the SMS fallback starts instead.
                if (Preferences.getUsername(this).isEmpty()) {
                    Log.i("StartActivity", "Device Phone number not found");
                    String number = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
                    if (number != null && !number.isEmpty()) {
                        Log.d("StartActivity", "Phone number from TelephonyManager: " + number);
                        Preferences.setUsername(StartActivity.this, NumberNormalizer.normalize(number));
                        handleStartupStep(StartupStep.PHONE_NUMBER);
                    } else {
                        handleSmsStep(VerificationChannel.SMS, true);
                    }
                }
                else if (!Preferences.getUsername(StartActivity.this).isEmpty()) {
                    Log.d("StartActivity", "device phone number obtained, number = " + Preferences.getUsername(StartActivity.this));
                    handleStartupStep(StartupStep.CONTACTS);
                }
                break;
            }
            case CONTACTS: {
                if (!contactsLoading) {
                    loadContacts();
                }
                break;
            }
            // Reached only for a StartupStep value not handled above.
            default: {
                showError(getString(R.string.error_unexpected));
                break;
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so Back does not close it. Its only button runs a
     * FinishClickListener.
     */
    private void showError(String text) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.error);
        builder.setMessage(text);
        builder.setPositiveButton(R.string.ok, new FinishClickListener(this));
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * All four must be granted.
     */
    private boolean hasAllPermissions() {
        // One missing permission is enough to make this false, and onResume then shows the
        // rationale dialog.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The dialog cannot be cancelled; its OK button runs a RequestPermissionsClickListener for
     * this activity.
     */
    private void showPermissionRationale() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.permission_request_title))
                .setMessage(getString(R.string.permission_basic_required_rationale))
                .setNeutralButton(getString(R.string.ok), new RequestPermissionsClickListener(this))
                .setCancelable(false)
                .show();
    }

    private void loadContacts() {
        Log.d("StartActivity", "loading contacts");
        // Set before the work is submitted, so a CONTACTS step reached while the load is running
        // does not start a second load.
        contactsLoading = true;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new LoadContactsTask(this));
    }

    final void openPager() {
        final Intent pagerIntent = new Intent(this, PagerActivity.class);
        pagerIntent.putExtra("frag_type", 0);
        // NEW_TASK together with CLEAR_TASK removes every activity already in the task, so Back
        // from the pager does not lead back to setup screens.
        pagerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(pagerIntent);
        finish();
    }

    final void openLogin() {
        Log.d("StartActivity", "switching to login screen");
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void startProgressTimer() {
        ValueHolder time = new ValueHolder();
        time.setValue(0);
        Runnable timer = new AnimationStepTask(this, time);
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // The first run comes 500 ms after scheduling, then one follows every 500 ms, so after 2
        // seconds AnimationStepTask has run four times.
        scheduler.scheduleAtFixedRate(timer, 500L, 500L, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        ButterKnife.bind(this);

        startProgressTimer();
        // loadContacts does not set inProcess, so onResume still starts the step chain afterwards;
        // its CONTACTS step then loads nothing more.
        if (!RootChecker.isRooted(this) && hasAllPermissions() && Preferences.isLoggedIn(this)) {
            loadContacts();
        }
        else if (getIntent().hasExtra("ready to login")) {
            // A launch carrying "ready to login" supplies the number in "contact number". It
            // becomes the username before onResume reaches the PHONE_NUMBER step.
            Preferences.setUsername(StartActivity.this, getIntent().getStringExtra("contact number"));
        }
    }

    @Override
    protected void onDestroy() {
        if (scheduler != null) {
            // shutdownNow stops further timer runs, so the task does not keep running after the
            // activity is gone.
            scheduler.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When both extras are set, "ready to login" wins and runs PHONE_NUMBER again. Only "voisc
        // done" on its own re-enters the SMS step as a success.
        boolean voiscDone = intent.getBooleanExtra("voisc done", false);
        if (intent.getBooleanExtra("ready to login", false)) {
            handleStartupStep(StartupStep.PHONE_NUMBER);
        }
        else if (voiscDone){
            handleSmsStep(VerificationChannel.SMS, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The checks run in order on every resume. A rooted device gets a blocking dialog, missing
        // permissions get the rationale, and only after both pass does the chain start, once.
        if (RootChecker.isRooted(this)) {
            Log.d("StartActivity", "device found to be rooted");
            new AlertDialog.Builder(this)
                    .setTitle(R.string.error)
                    .setMessage(R.string.error_rooted)
                    .setCancelable(false)
                    .setNeutralButton(R.string.ok, new FinishOnDismissClickListener(this))
                    .show();
        }
        else if (!hasAllPermissions()) {
            Log.d("StartActivity", "do not have all the needed permissions");
            showPermissionRationale();
        }
        else if (!inProcess){
            Log.d("StartActivity", "currently in the process of stating up");
            handleStartupStep(StartupStep.CONNECTION);
        }
        Log.d("StartActivity", "end reached and isInProcess = " + inProcess + " and check permissions is " + hasAllPermissions());
    }
}
