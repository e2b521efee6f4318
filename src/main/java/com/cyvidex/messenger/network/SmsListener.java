/*
 * Listens for incoming SMS and, when a message from the connect number contains the
 * registration-complete phrase, marks voice as enabled and reopens StartActivity with a flag. Each
 * PDU in the broadcast is parsed and checked on its own, and every sender is logged. Parsing
 * failures, such as a missing pdus extra, are caught and printed.
 */
package com.cyvidex.messenger.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.cyvidex.messenger.utils.Preferences;
import com.cyvidex.messenger.ui.startup.StartActivity;

public class SmsListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Get the SMS map from Intent
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                try {
                    String format = extras.getString("format");
                    // Retrieve the SMS message received
                    Object[] pdus = (Object[]) extras.get("pdus");
                    SmsMessage[] msgs = new SmsMessage[pdus.length];
                    for (int i = 0; i < msgs.length; i++) {
                        // From API 23 the format extra is passed so the PDU is parsed as 3GPP or
                        // 3GPP2; older platforms use the single-argument form.
                        if (Build.VERSION.SDK_INT>=23) {
                            msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i], format);
                        }
                        else {
                            msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        }
                        // Sender's phone number
                        String phone = msgs[i].getOriginatingAddress();
                        // Fetch the text message
                        String message = msgs[i].getMessageBody();
                        // Every matching part from the number the connect SMS went to sets voice
                        // mode and starts StartActivity again.
                        if (message.contains("Thanks! registration is complete.")
                                && phone != null && phone.replaceAll("\\D", "").equals(StartActivity.CONNECT_SMS_NUMBER)) {
                            Preferences.setVoiceEnabled(context);
                            Intent myIntent = new Intent(context, StartActivity.class);
                            myIntent.putExtra("voisc done", true);
                            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(myIntent);
                        }
                        Log.d("SmsListener_msgr", "Sms from " + phone);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
