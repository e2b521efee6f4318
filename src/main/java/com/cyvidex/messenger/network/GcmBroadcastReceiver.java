/*
 * Receives push messages and routes each by the keys in its extras: chat messages may raise a
 * notification and post a NewMessageEvent, login pushes store the number and open StartActivity,
 * and token pushes compare the sent registration token with the stored one and may start a
 * LogoutTask. onReceive logs the extras, classifies the intent with getNotificationType, then
 * dispatches. processTokens is shared by chat and token handling, and chat messages are dropped
 * unless the sent token matches the stored GCM registration id and a username is stored.
 */
package com.cyvidex.messenger.network;

import util.common.BitmapCropper;
import util.phone.NumberNormalizer;
import de.greenrobot.event.EventBus;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import java.io.InputStream;
import java.util.Objects;

import com.cyvidex.messenger.MsgApp;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.events.NewMessageEvent;
import com.cyvidex.messenger.contacts.ContactsHelper;
import com.cyvidex.messenger.utils.Preferences;
import com.cyvidex.messenger.network.tasks.LogoutTask;
import com.cyvidex.messenger.ui.chat.ChatActivity;
import com.cyvidex.messenger.ui.startup.StartActivity;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    /**
     * Values from getNotificationType switched on in onReceive; UNKNOWN has no case there, so such
     * pushes stop after being logged.
     */
    private final static int NOTIFICATION_TYPE_CHAT = 0;
    private final static int NOTIFICATION_TYPE_LOGIN = 1;
    private final static int NOTIFICATION_TYPE_TOKEN = 2;
    private final static int NOTIFICATION_TYPE_UNKNOWN = -1;

    /** determines what kind of notification has been received **/
    private int getNotificationType(Intent intent) {
        Bundle extras = intent.getExtras();
        // The check order sets precedence: a push carrying both chatId and login is handled as a
        // chat message.
        if (extras.containsKey("chatId")) {
            return NOTIFICATION_TYPE_CHAT;
        } else if (extras.containsKey("login")) {
            return NOTIFICATION_TYPE_LOGIN;
        } else {
            String message = extras.containsKey("message") ? extras.getString("message", "") : "";
            // matches needs the whole string to match, so the phrase may sit anywhere, but because
            // . skips line breaks a message containing a newline never matches.
            if (message.matches(".*login blast.*")) {
                return NOTIFICATION_TYPE_TOKEN;
            } else {
                return NOTIFICATION_TYPE_UNKNOWN;
            }
        }
    }

    private void openLoginScreen(Context context, Intent intent) {
        String number = intent.getStringExtra("login");
        if (number != null && !number.isEmpty()) {
            // The username is stored only for a non-empty number, but StartActivity is opened
            // either way.
            Preferences.setUsername(context, NumberNormalizer.normalize(number));
        }
        Intent activityIntent = new Intent(context, StartActivity.class);
        activityIntent.putExtra("ready to login", true);
        activityIntent.putExtra("contact number", NumberNormalizer.normalize(number));
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
    }

    private void showNotification(Context context, String contactNumber, String message, String chatId) {
        Bitmap largeIcon;
        // An unknown contact or empty name falls back to the raw number as the title.
        String contactName = ContactsHelper.getDisplayNameByPhone(context, contactNumber);
        if (contactName == null || contactName.isEmpty()) {
            contactName = contactNumber;
        }
        // Any failure loading the photo, such as a null stream or undecodable data (decodeStream
        // returns null, so getHeight throws), falls back to the no_pic_avatar drawable.
        try {
            Uri uri = ContactsHelper.getThumbUriByPhone(context, contactNumber);
            InputStream is = ContactsHelper.loadPhotoBlob(context, uri);
            Bitmap mIcon = BitmapFactory.decodeStream(is);
            is.close();
            largeIcon = BitmapCropper.crop(mIcon, mIcon.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
            largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_pic_avatar);
        }
        Intent resultIntent = new Intent(context, ChatActivity.class);
        resultIntent.putExtra("gatcaOrSmsMode", 1);
        resultIntent.putExtra("chatId", chatId);
        resultIntent.putExtra("groupChat", false);
        resultIntent.putExtra("title", contactNumber);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code from chatId's hash gives each chat its own PendingIntent (a null chatId
        // gives 0); FLAG_UPDATE_CURRENT refreshes the extras of an existing one for the same chat.
        PendingIntent resultPIntent = PendingIntent.getActivity(context, Objects.hashCode(chatId), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The vibration pattern waits 0 ms, then vibrates for 500 ms.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setLargeIcon(largeIcon)
                        .setContentTitle(contactName)
                        .setTicker(context.getString(R.string.new_message))
                        .setContentText(message)
                        .setSmallIcon(R.drawable.messenger_48_icon)
                        .setContentIntent(resultPIntent)
                        .setAutoCancel(true)
                        .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setVibrate(new long[]{0, 500});
        int notificationId;
        try {
            // The notification id is the numeric chatId, so "42" gives 42 and a newer message from
            // that chat replaces its notification; non-numeric or null ids all share id 1.
            notificationId = Integer.parseInt(chatId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            notificationId = 1;
        }
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(notificationId, mBuilder.build());
    }

    /** reads the token from the notification extra and compares it to the stored GCM registration id
     * @param logoutIfDifferent should start a LogoutTask if the token differs from the stored GCM registration id
     * @return true if the token equals the stored GCM registration id
     * */
    public static boolean processTokens(Context context, Intent intent, boolean logoutIfDifferent) {
        boolean isEnabled = false;
        String tokens = intent.getStringExtra("tokens");
        if (tokens != null && !tokens.isEmpty()) {
            // Strips a JSON-array wrapper, so ["abc"] becomes abc; a list of several tokens keeps
            // its inner quotes and commas and so never equals the stored id.
            tokens = tokens.replaceAll("^\\[\"", "").replaceAll("\"\\]$", "");
            String currentToken = Preferences.getGcmRegistrationId(context);
            if (!tokens.equals(currentToken)) {
                if (logoutIfDifferent) {
                    // executeOnExecutor with the thread pool runs the logout alongside other tasks
                    // rather than queuing it on the serial default executor.
                    new LogoutTask(context, tokens).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else { // a current GCM token is present
                isEnabled = true;
            }
        }
        // Also false when the tokens extra is missing or empty.
        return isEnabled;
    }

    private void handleChatMessage(Context context, Intent intent) {
        boolean tokenUpToDate = processTokens(context, intent, false);
        if (!tokenUpToDate) return;
        String username = Preferences.getUsername(context);
        if (username == null || username.isEmpty()) return;
        String chatId = intent.getStringExtra("chatId");
        String message = intent.getStringExtra("message");
        String senderContactNumber = intent.getStringExtra("sender");
        // The notification is skipped while the chat is open in the app or do-not-disturb is set;
        // the event is posted regardless so listeners can refresh.
        if (!MsgApp.isChatActive(chatId) && !Preferences.isDoNotDisturb(context)) {
            showNotification(context, senderContactNumber, message, chatId);
        }
        EventBus.getDefault().post(new NewMessageEvent());
    }

    private void logExtras(Intent intent) {
        Log.i("GcmBroadcastReceiver", "---------------------------Received Notification Start-------------------");
        Bundle extras = intent.getExtras();
        for (String key : extras.keySet()) {
            // registration tokens are not written to the log
            Object value = "tokens".equals(key) ? "***" : extras.get(key);
            Log.d("GcmBroadcastReceiver", key + ":" + value);
        }
        Log.i("GcmBroadcastReceiver", "---------------------------Received Notification End---------------------");
    }

    private void handleTokenUpdate(Context context, Intent intent) {
        // Unlike chat handling, a mismatched token here starts a logout; the returned flag is not
        // used.
        processTokens(context, intent, true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        logExtras(intent);
        int notificationType = getNotificationType(intent);
        switch (notificationType) {
            case NOTIFICATION_TYPE_CHAT:
                handleChatMessage(context, intent);
                break;
            case NOTIFICATION_TYPE_LOGIN:
                openLoginScreen(context, intent);
                break;
            case NOTIFICATION_TYPE_TOKEN:
                handleTokenUpdate(context, intent);
                break;
        }
    }
}
