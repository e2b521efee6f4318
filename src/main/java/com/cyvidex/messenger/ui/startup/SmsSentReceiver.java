/*
 * Receives the sent-status broadcast for a verification SMS and reports each listed SmsManager
 * failure to the activity as a failed SMS channel. It then unregisters itself, so it handles a
 * single broadcast.
 */
package com.cyvidex.messenger.ui.startup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Log;

class SmsSentReceiver extends BroadcastReceiver {

  final StartActivity activity;

  SmsSentReceiver(StartActivity owner) {
    activity = owner;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    switch (getResultCode()) {
      case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
        Log.e("StartActivity", "SMS failed to send, generic fail");
        activity.handleSmsStep(VerificationChannel.SMS, false);
        break;
      case SmsManager.RESULT_ERROR_NO_SERVICE:
        Log.e("StartActivity", "SMS failed to send, no service");
        activity.handleSmsStep(VerificationChannel.SMS, false);
        break;
      case SmsManager.RESULT_ERROR_NULL_PDU:
        Log.e("StartActivity", "SMS failed to send, null pdu");
        activity.handleSmsStep(VerificationChannel.SMS, false);
        break;
      case SmsManager.RESULT_ERROR_RADIO_OFF:
        Log.e("StartActivity", "SMS failed to send, radio off");
        activity.handleSmsStep(VerificationChannel.SMS, false);
        break;
      // Any other result code, including a successful send, reports nothing here.
      default:
        break;
    }
    // Runs after every branch, success or failure, so each later send needs a newly registered
    // receiver.
    context.unregisterReceiver(this);
  }
}
