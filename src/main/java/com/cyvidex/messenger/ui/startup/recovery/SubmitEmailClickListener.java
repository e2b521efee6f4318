/*
 * Validates the entered email and, only when it is accepted, shows the progress dialog and starts
 * the forgot-password request with the fragment's shared callback.
 */
package com.cyvidex.messenger.ui.startup.recovery;

import android.view.View;

import com.cyvidex.messenger.network.tasks.ForgotPasswordTask;
import com.cyvidex.messenger.utils.InputValidator;

class SubmitEmailClickListener implements View.OnClickListener {

  final RecoveryMethodFragment fragment;

  SubmitEmailClickListener(RecoveryMethodFragment recoveryMethodFragment) {
    fragment = recoveryMethodFragment;
  }

  @Override
  public void onClick(View v) {
    String email = InputValidator.validateEmail(fragment.getActivity(), fragment.emailET);
    // A null email means validation rejected the input, so neither the dialog nor the request is
    // started.
    if (email != null) {
      fragment.showProgress();
      new ForgotPasswordTask(fragment.getActivity(), email, fragment.requestCallback).execute();
    }
  }
}
