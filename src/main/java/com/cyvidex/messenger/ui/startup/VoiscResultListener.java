/*
 * Logs the VOISC verification result and reports the VOISC channel as failed only on failure; a
 * success result reports nothing here.
 */
package com.cyvidex.messenger.ui.startup;

import android.util.Log;

import com.cyvidex.messenger.network.tasks.VoiscCallback;

class VoiscResultListener implements VoiscCallback {

  final StartActivity activity;

  VoiscResultListener(StartActivity owner) {
    activity = owner;
  }

  @Override
  public void onResult(Boolean success) {
    Log.d("StartActivity", "voisc result = " + success);
    if (!success) {
      activity.handleSmsStep(VerificationChannel.VOISC, false);
    }
  }
}
