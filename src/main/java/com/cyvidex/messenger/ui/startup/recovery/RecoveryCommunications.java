/*
 * Callbacks the recovery fragments use to ask their host activity to change screens or to leave.
 */
package com.cyvidex.messenger.ui.startup.recovery;

public interface RecoveryCommunications {
  void showSuccess();
  void showFailure();
  void showMethodSelection();
  void closeRecovery();
  void openRegistration();
}
