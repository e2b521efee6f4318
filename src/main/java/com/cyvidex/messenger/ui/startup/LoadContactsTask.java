/*
 * Loads the app's contacts, then queues the login check on the UI thread so that navigation
 * happens only after loading finishes.
 */
package com.cyvidex.messenger.ui.startup;

import com.cyvidex.messenger.MsgApp;

class LoadContactsTask implements Runnable {

  final StartActivity activity;

  LoadContactsTask(StartActivity owner) {
    activity = owner;
  }

  @Override
  public void run() {
    MsgApp.loadContacts();
    activity.runOnUiThread(new LoginStatusCheckTask(this));
  }
}
