/*
 * Reacts to the user-update result passed back through the register listener: success closes the
 * activity, and failure shows the unexpected-error message instead.
 */
package com.cyvidex.messenger.ui.startup;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.network.tasks.UpdateUserCallback;

class ExitOnResultListener implements UpdateUserCallback {

  final RegisterResultListener owner;

  ExitOnResultListener(RegisterResultListener owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(boolean success) {
    if (success) {
      owner.activity.finish();
    } else {
      owner.activity.showError(owner.activity.getString(R.string.error_unexpected));
    }
  }
}
