/*
 * Click handler for the success screen that ends the recovery flow through the fragment's host
 * callbacks.
 */
package com.cyvidex.messenger.ui.startup.recovery;

import android.view.View;

class CloseSuccessClickListener implements View.OnClickListener {

  final RecoverySuccessFragment fragment;

  CloseSuccessClickListener(RecoverySuccessFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.communications.closeRecovery();
  }
}
