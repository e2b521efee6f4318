/*
 * Hosts the account-recovery flow in a single fragment container whose screen the recovery
 * fragments swap through the RecoveryCommunications callbacks. Each show method replaces whatever
 * fragment is in the holder, and none of these swaps is added to the back stack. The flow starts
 * on the method-selection screen and ends either by finishing or by opening registration.
 */
package com.cyvidex.messenger.ui.startup.recovery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.ui.startup.RegisterActivity;

public class AccountRecoveryActivity extends AppCompatActivity
    implements RecoveryCommunications {

  private final int holderId = R.id.recovery_holder;
  private FragmentManager fragmentManager;

  @Override
  public void showSuccess() {
    fragmentManager.beginTransaction()
        .replace(holderId, new RecoverySuccessFragment())
        .commit();
  }

  @Override
  public void showFailure() {
    fragmentManager.beginTransaction()
        .replace(holderId, new RecoveryFailedFragment())
        .commit();
  }

  @Override
  public void showMethodSelection() {
    fragmentManager.beginTransaction()
        .replace(holderId, new RecoveryMethodFragment())
        .commit();
  }

  @Override
  public void closeRecovery() {
    finish();
  }

  @Override
  public void openRegistration() {
    startActivity(new Intent(this, RegisterActivity.class));
    // Finishing after the start removes recovery from the task, so going back from registration
    // does not return here.
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_account_recovery);
    // Must be set before showMethodSelection, which uses it to add the first screen. A recreated
    // activity keeps the screen its fragment manager restored.
    fragmentManager = getSupportFragmentManager();
    if (savedInstanceState == null) {
      showMethodSelection();
    }
  }
}
