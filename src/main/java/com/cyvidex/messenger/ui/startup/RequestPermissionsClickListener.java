/*
 * Dialog button handler that dismisses the dialog and asks Android for the contacts, phone-state,
 * SMS-sending and external-storage permissions in one request.
 */
package com.cyvidex.messenger.ui.startup;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class RequestPermissionsClickListener implements DialogInterface.OnClickListener {

  final StartActivity activity;

  RequestPermissionsClickListener(StartActivity owner) {
    activity = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    // The activity's permission-result callback receives this request code, which identifies the
    // answer.
    ActivityCompat.requestPermissions(activity, new String[] {
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.SEND_SMS,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    }, 0x2c);
  }
}
