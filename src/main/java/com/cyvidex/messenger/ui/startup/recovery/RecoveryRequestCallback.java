package com.cyvidex.messenger.ui.startup.recovery;

import android.support.v7.app.AlertDialog;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.network.tasks.ForgotPasswordCallback;

class RecoveryRequestCallback implements ForgotPasswordCallback {

  final RecoveryMethodFragment fragment;

  RecoveryRequestCallback(RecoveryMethodFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onSuccess() {
    // A fragment detached meanwhile, e.g. by a rotation, has no host left to show the result on.
    if (fragment.communications == null) {
      return;
    }
    // On both outcomes the dialog is dismissed and cleared, so the next request starts with a
    // fresh one.
    if (fragment.progressDialog != null) {
      fragment.progressDialog.dismiss();
    }
    fragment.progressDialog = null;
    fragment.communications.showSuccess();
  }

  @Override
  public void onError(boolean networkFailure) {
    // A fragment detached meanwhile, e.g. by a rotation, has no host left to show the result on.
    if (fragment.communications == null) {
      return;
    }
    if (fragment.progressDialog != null) {
      fragment.progressDialog.dismiss();
    }
    fragment.progressDialog = null;
    // On a network failure the user stays on the email screen and sees an alert. A refused email
    // replaces the screen with the failure screen.
    if (!networkFailure) {
      fragment.communications.showFailure();
    } else {
      new AlertDialog.Builder(fragment.getActivity())
          .setTitle(R.string.error)
          .setMessage(R.string.error_unexpected)
          .setNeutralButton(R.string.ok, null)
          .show();
    }
  }
}
