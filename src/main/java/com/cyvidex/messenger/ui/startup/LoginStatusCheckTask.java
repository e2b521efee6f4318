/*
 * Runs on the UI thread after contacts load and routes the user: a stored logged-in state opens
 * the pager, and otherwise the login screen opens.
 */
package com.cyvidex.messenger.ui.startup;

import android.util.Log;

import com.cyvidex.messenger.utils.Preferences;

class LoginStatusCheckTask implements Runnable {

  final LoadContactsTask loader;

  LoginStatusCheckTask(LoadContactsTask contactsTask) {
    loader = contactsTask;
  }

  @Override
  public void run() {
    Log.d("StartActivity", "done loading contacts, user login status = " + Preferences.isLoggedIn(loader.activity));
    if (Preferences.isLoggedIn(loader.activity)) {
      loader.activity.openPager();

    } else {
      loader.activity.openLogin();
    }
  }
}
