/*
 * Moves startup on to the phone-number step once GCM registration reports back, whether the result
 * was success or failure.
 */
package com.cyvidex.messenger.ui.startup;

import com.cyvidex.messenger.network.tasks.GcmRegisterCallback;

class GcmResultListener implements GcmRegisterCallback {

  final StartActivity activity;

  GcmResultListener(StartActivity caller) {
    activity = caller;
  }

  @Override
  public void onResult(Boolean success) {
    activity.handleStartupStep(StartupStep.PHONE_NUMBER);
  }
}
