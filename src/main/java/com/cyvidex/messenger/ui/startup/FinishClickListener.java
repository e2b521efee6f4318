/*
 * Dialog button handler that closes the start activity whichever button was pressed, without
 * dismissing the dialog itself.
 */
package com.cyvidex.messenger.ui.startup;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {

  final StartActivity activity;

  FinishClickListener(StartActivity caller) {
    activity = caller;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.finish();
  }
}
