/*
 * Click handler held by the failure fragment that sends the user to registration, which also
 * closes recovery.
 */
package com.cyvidex.messenger.ui.startup.recovery;

import android.view.View;

class RegisterClickListener implements View.OnClickListener {

  final RecoveryFailedFragment fragment;

  RegisterClickListener(RecoveryFailedFragment recoveryFailedFragment) {
    fragment = recoveryFailedFragment;
  }

  @Override
  public void onClick(View v) {
    fragment.communications.openRegistration();
  }
}
