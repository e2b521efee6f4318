/*
 * setUp registers one account, opens the login screen, and starts recovery with the intent that
 * its forgot-password link sends. The screen swaps its views as it moves from email entry to a
 * success or failure view, so the tests find buttons by id and wait until the wanted one exists.
 * submit types an email and presses submit.
 */
package com.cyvidex.messenger.ui.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.TestHost;
import com.cyvidex.messenger.ui.startup.recovery.AccountRecoveryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Account recovery, opened from the login screen: email → reset request → success or failure screen. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {

    /**
     * The current recovery screen; recreating it replaces this field with the new instance.
     */
    private AccountRecoveryActivity recovery;

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
        TestHost.registerOnServer("15557654321", "Secret!pw1", "Ann", "Lee", "ann@example.com");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_forgot_password).performClick();
        recovery = Robolectric.buildActivity(AccountRecoveryActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
    }

    @Test
    public void knownEmailShowsSuccessAndCloses() {
        // A known email leads to the success view, whose check button closes the screen.
        submit("ann@example.com");
        TestHost.idleUntil(() -> recovery.findViewById(R.id.recovery_success_check) != null);

        recovery.findViewById(R.id.recovery_success_check).performClick();
        assertTrue(recovery.isFinishing());
    }

    @Test
    public void unknownEmailShowsFailureWithRetryAndRegister() {
        // An unknown email leads to the failure view, and retry goes back to email entry.
        submit("bob@example.com");
        TestHost.idleUntil(() -> recovery.findViewById(R.id.recovery_failed_retry_btn) != null);
        recovery.findViewById(R.id.recovery_failed_retry_btn).performClick();
        // The view change after retry is posted, so the main looper is drained before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(recovery.findViewById(R.id.recovery_method_email_entry));

        submit("bob@example.com");
        TestHost.idleUntil(() -> recovery.findViewById(R.id.recovery_failed_register_btn) != null);
        // The register button starts registration and finishes the recovery screen.
        recovery.findViewById(R.id.recovery_failed_register_btn).performClick();
        Intent next = shadowOf(recovery).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(recovery.isFinishing());
    }

    @Test
    public void rotationKeepsTheRecoveryScreen() throws Exception {
        // A controller is built here because recreate needs one; this screen starts without the
        // login screen's intent.
        ActivityController<AccountRecoveryActivity> controller = Robolectric.buildActivity(AccountRecoveryActivity.class).setup();
        recovery = controller.get();
        // the reply lands after a rotation has replaced the screen that asked
        submit("ann@example.com");
        // The screen is recreated while the request is still out; the new instance must still show
        // email entry.
        recovery = controller.recreate().get();
        // The sleep gives the reply time to arrive before the looper runs its callbacks.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(recovery.findViewById(R.id.recovery_method_email_entry));

        submit("ann@example.com");
        TestHost.idleUntil(() -> recovery.findViewById(R.id.recovery_success_check) != null);
        // Once success shows, recreating the screen must keep the success view and not fall back
        // to email entry.
        recovery = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(recovery.findViewById(R.id.recovery_success_check));
        assertNull(recovery.findViewById(R.id.recovery_method_email_entry));
    }

    @Test
    public void badEmailIsRefusedBeforeAnyRequest() {
        // The screen's check refuses this address, so the field gets an error, no dialog opens and
        // the screen stays open.
        submit("ann@example");

        assertNotNull(((EditText) recovery.findViewById(R.id.recovery_method_email_entry)).getError());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(recovery.isFinishing());
    }

    private void submit(String email) {
        ((EditText) recovery.findViewById(R.id.recovery_method_email_entry)).setText(email);
        recovery.findViewById(R.id.recovery_method_submit_btn).performClick();
    }
}
