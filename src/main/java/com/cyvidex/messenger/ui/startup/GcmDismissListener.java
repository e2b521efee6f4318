/*
 * However the dialog goes away, startup resumes by handing the GCM step back to the activity.
 */
package com.cyvidex.messenger.ui.startup;

import android.content.DialogInterface;

class GcmDismissListener implements DialogInterface.OnDismissListener {

  final StartActivity activity;

  GcmDismissListener(StartActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    activity.handleStartupStep(StartupStep.GCM);
  }
}
