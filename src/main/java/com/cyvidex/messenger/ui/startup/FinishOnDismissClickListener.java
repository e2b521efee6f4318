/*
 * Dialog button handler that dismisses the dialog first and then closes the start activity,
 * whichever button was pressed.
 */
package com.cyvidex.messenger.ui.startup;

import android.content.DialogInterface;

class FinishOnDismissClickListener implements DialogInterface.OnClickListener {

  final StartActivity activity;

  FinishOnDismissClickListener(StartActivity owner) {
    activity = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    activity.finish();
  }
}
