/*
 * Tests how simulated GCM `RECEIVE` broadcasts update an open `ChatActivity`, post notifications
 * for other chats, and post `ReloadChatsEvent`s, which `reloads` counts through EventBus. `setUp`
 * signs in and stores "reg-1" as this device's registration id, which each push's token is
 * compared with. It also grants the send permission the receivers demand and registers the test on
 * the bus. `tearDown` unregisters, so a later test's events never reach a finished instance.
 * `push` builds one broadcast and idles the main looper, so the receivers have run before any
 * assertion.
 */
package com.cyvidex.messenger.ui.chat;

import static com.cyvidex.messenger.TestHost.as;
import static com.cyvidex.messenger.ui.chat.ChatHost.ANN;
import static com.cyvidex.messenger.ui.chat.ChatHost.BOB;
import static com.cyvidex.messenger.ui.chat.ChatHost.chatWith;
import static com.cyvidex.messenger.ui.chat.ChatHost.open;
import static com.cyvidex.messenger.ui.chat.ChatHost.send;
import static com.cyvidex.messenger.ui.chat.ChatHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.TestHost;
import com.cyvidex.messenger.events.ReloadChatsEvent;
import com.cyvidex.messenger.models.Message;
import com.cyvidex.messenger.network.chat.ChatMessageApi;
import com.cyvidex.messenger.utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import de.greenrobot.event.EventBus;

/** Pushes (the host delivers them as GCM does) in an open chat and for other chats. */
@RunWith(RobolectricTestRunner.class)
public class LiveUpdatesTest {
    final Context ctx = TestHost.context();
    /**
     * Shadow of the notification manager. `size()` counts the notifications currently posted, and
     * `getNotification` looks one up by id.
     */
    ShadowNotificationManager notifications;
    /**
     * Incremented once per `ReloadChatsEvent`. Tests set it to 0 after opening chats, so events
     * from setup are not counted.
     */
    int reloads;

    @Before
    public void setUp() throws Exception {
        ChatHost.signInWithAnnAndBob();
        Preferences.setGcmRegistrationId(ctx, "reg-1");
        // GCM, the broadcasts' sender, holds the permission both receivers demand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.google.android.c2dm.permission.SEND");
        notifications = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
        // Registration makes EventBus call `onEvent` below, which it finds by name and parameter
        // type.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(ReloadChatsEvent event) {
        reloads++;
    }

    /**
     * The `tokens` extra is a JSON array holding one token, for example ["reg-1"]. The message
     * text is always "New message", which is what the notification body is checked against.
     */
    void push(String cmd, String chatId, Message message, String token) {
        ctx.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("cmd", cmd)
                .putExtra("chatId", chatId).putExtra("messageId", message.getMessageId())
                .putExtra("sender", message.getSender()).putExtra("message", "New message")
                .putExtra("tokens", "[\"" + token + "\"]"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String shown(ChatActivity activity) {
        // Returns null for an empty chat, so after the only message is removed the assertion reads
        // null instead of a row that no longer exists.
        return activity.chat.getMessageCount() == 0 ? null
                : ChatScreenTest.text(activity, 0, R.id.message_content);
    }

    /** Job: live updates in the open chat; another chat's push notifies and reloads the chat list. */
    @Test
    public void openChatFollowsPushesAndOtherChatsNotify() throws Exception {
        String chatId = chatWith(ANN);
        String bobChat = chatWith(BOB);
        ChatActivity activity = open(chatId);
        reloads = 0;

        Message hi = send(ANN, chatId, "hi");
        push("sendChatMessage", chatId, hi, "reg-1");
        TestHost.idleUntil(() -> "hi".equals(shown(activity)));
        // The edit is made on the server as Ann. The push carries only ids, so the new text on
        // screen must come from the server.
        as(ANN, () -> ChatMessageApi.editChatMessage(ctx, chatId, hi.getMessageId(), "hi there"));
        push("editChatMessage", chatId, hi, "reg-1");
        TestHost.idleUntil(() -> "hi there".equals(shown(activity)));
        as(ANN, () -> ChatMessageApi.removeChatMessage(ctx, chatId, hi.getMessageId()));
        push("removeChatMessage", chatId, hi, "reg-1");
        // Checked straight after `push`, so the removal shows once the main looper is idle,
        // without a further wait.
        assertNull(shown(activity));
        // Pushes for the chat that is open post no notification.
        assertEquals(0, notifications.size());

        push("sendChatMessage", bobChat, send(BOB, bobChat, "yo"), "reg-1");
        // The notification id is the chat id parsed as an int.
        Notification notification = notifications.getNotification(Integer.parseInt(bobChat));
        assertEquals("New message", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Four reloads: the three pushes for the open chat plus this one for `bobChat`, one event
        // per push.
        assertEquals(4, reloads);
        assertEquals(BOB, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // A newer notification for another chat leaves this one opening its own chat.
        String groupChat = chatWith(ANN, BOB);
        push("sendChatMessage", groupChat, send(ANN, groupChat, "all"), "reg-1");
        // The older notification's content intent still carries `bobChat`, so it was not
        // overwritten by the newer one.
        assertEquals(bobChat, shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("chatId"));
    }

    /** Do-not-disturb silences the notification only; another device's token drops the push. */
    @Test
    public void noNotificationWithDoNotDisturbAndNothingForAnotherDevice() throws Exception {
        String chatId = chatWith(ANN);
        String bobChat = chatWith(BOB);
        ChatActivity activity = open(chatId);
        reloads = 0;
        Preferences.setDoNotDisturb(ctx, true);
        push("sendChatMessage", bobChat, send(BOB, bobChat, "yo"), "reg-1");
        // Do-not-disturb suppresses the notification, but the push still posts its reload (one).
        assertEquals(0, notifications.size());
        assertEquals(1, reloads);

        Preferences.setDoNotDisturb(ctx, false);
        // The two "reg-2" pushes do not match the stored id, so they change nothing. Only the
        // "reg-1" push raises `reloads` to 2.
        push("sendChatMessage", bobChat, send(BOB, bobChat, "yo"), "reg-2");
        push("sendChatMessage", chatId, send(ANN, chatId, "hi"), "reg-2");
        push("sendChatMessage", chatId, send(ANN, chatId, "ok"), "reg-1");
        TestHost.idleUntil(() -> activity.chat.getMessageCount() > 0);
        assertEquals("ok", shown(activity));
        assertEquals(0, notifications.size());
        assertEquals(2, reloads);
    }

    /** A chat opened over another and left by its back arrow: the first chat is current again. */
    @Test
    public void returningToAChatJudgesNotificationsAgainstIt() throws Exception {
        String chatId = chatWith(ANN);
        String bobChat = chatWith(BOB);
        // The first chat is paused and stopped, as it is when another screen covers it.
        ActivityController<ChatActivity> first = start(chatId).pause().stop();
        ActivityController<ChatActivity> second = start(bobChat);
        // The back arrow is the toolbar's `ImageButton` child, so every such child is clicked.
        for (int i = 0; i < second.get().toolbar.getChildCount(); i++) {
            if (second.get().toolbar.getChildAt(i) instanceof ImageButton) {
                second.get().toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(second.get().isFinishing());
        second.pause().stop().destroy();
        // The first chat is brought back through `restart`, as after the second screen finishes.
        first.restart().start().resume();

        push("sendChatMessage", chatId, send(ANN, chatId, "hi"), "reg-1");
        push("sendChatMessage", bobChat, send(BOB, bobChat, "yo"), "reg-1");
        // The chat that is current again gets no notification, so only `bobChat`'s makes `size()`
        // 1.
        assertNull(notifications.getNotification(Integer.parseInt(chatId)));
        assertEquals(1, notifications.size());
    }
}
