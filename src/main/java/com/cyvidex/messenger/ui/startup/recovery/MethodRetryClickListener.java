/*
 * Click handler held by the failure fragment that asks the host to show the method-selection
 * (email entry) screen again.
 */
package com.cyvidex.messenger.ui.startup.recovery;

import android.view.View;

class MethodRetryClickListener implements View.OnClickListener {

  final RecoveryFailedFragment fragment;

  MethodRetryClickListener(RecoveryFailedFragment owner) {
    fragment = owner;
  }

  @Override
  public void onClick(View v) {
    fragment.communications.showMethodSelection();
  }
}
