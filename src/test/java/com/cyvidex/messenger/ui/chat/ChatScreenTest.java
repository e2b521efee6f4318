/*
 * Robolectric tests of the chat screen and the start-chat picker, run with the accounts and
 * contacts that ChatHost.signInWithAnnAndBob sets up before each test. They cover paging in older
 * history, sending and refusing texts, edit and delete from a row's menu, the group member popup
 * and avatar taps, starting or reusing chats from the picker, and location and video rows.
 * Messages from other accounts go through ChatHost.send as that user, and results are checked both
 * on screen and on the server through ChatMessageApi.
 */
package com.cyvidex.messenger.ui.chat;

import static com.cyvidex.messenger.ui.chat.ChatHost.ANN;
import static com.cyvidex.messenger.ui.chat.ChatHost.BOB;
import static com.cyvidex.messenger.ui.chat.ChatHost.ME;
import static com.cyvidex.messenger.ui.chat.ChatHost.chatWith;
import static com.cyvidex.messenger.ui.chat.ChatHost.open;
import static com.cyvidex.messenger.ui.chat.ChatHost.pick;
import static com.cyvidex.messenger.ui.chat.ChatHost.send;
import static com.cyvidex.messenger.ui.chat.ChatHost.signInWithAnnAndBob;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvidex.messenger.FakeContactsProvider;
import com.cyvidex.messenger.MessageSender;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.TestHost;
import com.cyvidex.messenger.attachment.AttachmentInfo;
import com.cyvidex.messenger.attachment.LoadingService;
import com.cyvidex.messenger.contacts.ChatTrackerManager;
import com.cyvidex.messenger.contacts.ContactsHelper;
import com.cyvidex.messenger.models.Message;
import com.cyvidex.messenger.network.chat.ChatMessageApi;
import com.cyvidex.messenger.ui.start_chat.StartChatActivity;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.DateFormatter;
import httplib.request.ApiRequestBuilder;

/** The chat screen against the stand-in server; Ann and Bob are other phones. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
    final Context ctx = TestHost.context();
    /**
     * This provider comes back from setUp; tests can add more device contacts to it, as the picker
     * test does for Bob.
     */
    FakeContactsProvider contacts;

    @Before
    public void setUp() throws Exception {
        // Every test starts with this phone signed in and Ann stored as the device contact
        // "Annie".
        contacts = signInWithAnnAndBob();
    }

    static String text(ChatActivity activity, int position, int id) {
        // The adapter builds a fresh row with no recycled view, so the text can be read without
        // layout and for rows that are off screen.
        View row = activity.adapter.getView(position, null, activity.listView);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Job: decrypted texts, time labels from the dates, contacts' names; older messages at the top. */
    @Test
    public void opensChatAndLoadsOlderMessagesAtTop() throws Exception {
        String chatId = chatWith(ANN);
        Message last = null;
        // Ann sends 25 texts, m1 to m25; the loop keeps the last one for its date.
        for (int i = 1; i <= 25; i++) {
            last = send(ANN, chatId, "m" + i);
        }

        ChatActivity activity = open(chatId);
        assertEquals("Annie", activity.toolbarTitle.getText().toString().trim());
        // The first page holds the newest 20 messages, so position 19 is m25.
        assertEquals(20, activity.listView.getCount());
        assertEquals("m25", text(activity, 19, R.id.message_content));
        assertEquals(DateFormatter.formatDate(last.getDate()), text(activity, 19, R.id.item_date));
        // Saved under the contact's lookup key.
        assertEquals(chatId, ChatTrackerManager.getChatIdForContact(ctx,
                ContactsHelper.getContactByPhone(ctx, ANN)));
        // equals must return false, without throwing, for both null and an empty Message.
        assertFalse(last.equals(null) || last.equals(new Message()));

        // The layout starts the older page's load; the main thread is held until it has arrived.
        activity.listView.setSelection(0);
        // Selecting the top row and laying out starts the older page's load, so loadingMore is
        // true right after layout.
        TestHost.layOut(activity.listView, activity.listView.getWidth(), activity.listView.getHeight());
        assertTrue(activity.loadingMore);
        // The test thread sleeps instead of idling the main looper, so the adapter still holds 20
        // until the looper runs and the list grows to 25, ordered m1 to m25 from top to bottom.
        while (activity.loadingMore) {
            Thread.sleep(20);
        }
        assertEquals(20, activity.adapter.getCount());
        TestHost.idleUntil(() -> activity.listView.getCount() == 25);
        for (int i = 0; i < 25; i++) {
            assertEquals("m" + (i + 1), text(activity, i, R.id.message_content));
        }
    }

    /** Job: a sent text is stored encrypted and the other member reads it; an empty one is refused. */
    @Test
    public void sendsTextThatTheOtherUserReadsButNoEmptyText() throws Exception {
        String chatId = chatWith(ANN);
        ChatActivity activity = open(chatId);
        ChatHost.click(activity, R.string.send);
        // With an empty editor, Send only shows a toast.
        assertEquals(activity.getString(R.string.error_send_empty), ShadowToast.getTextOfLatestToast());

        activity.editText.setText("hello Ann");
        ChatHost.click(activity, R.string.send);
        TestHost.idleUntil(() -> activity.listView.getCount() == 1);
        assertEquals("hello Ann", text(activity, 0, R.id.message_content));
        // After a successful send, the editor is cleared.
        assertEquals("", activity.editText.getText().toString());
        // The raw getChat response bypasses the app's parsing, so the plain word must not appear
        // in what the server stores.
        ApiRequestBuilder raw = new ApiRequestBuilder(ctx.getString(R.string.main_end_point));
        raw.addParam("cmd", "getChat");
        raw.addParam("username", ME);
        raw.addParam("password", "pw");
        raw.addParam("chatId", chatId);
        assertFalse(raw.execute().contains("hello"));
        // Ann's own client reads the message back as the original text.
        List<Message> seen = TestHost.as(ANN, () -> ChatMessageApi.getChat(ctx, chatId, 0, 0)).getMessages();
        assertEquals(1, seen.size());
        assertEquals("hello Ann", seen.get(0).getText());
    }

    /** Job: the editor starts from the text (not the subject); edit and delete reach the server. */
    @Test
    public void editsOwnTextAndDeletesAMessage() throws Exception {
        String chatId = chatWith(ANN);
        send(ME, chatId, "typo");
        send(ME, chatId, "bye");
        ChatActivity activity = open(chatId);
        // The menu on row 0 ("typo") starts the editor as a plain activity, so the test builds it
        // itself and later hands its result back by hand.
        pick(activity, 0, R.string.edit);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        EditMessageActivity editor = Robolectric.buildActivity(EditMessageActivity.class, edit).setup().get();
        assertEquals("typo", editor.editText.getText().toString());
        editor.editText.setText("fixed");
        ChatHost.click(editor, R.string.save);
        // Saving finishes the editor asynchronously; its result code and intent are then delivered
        // to the chat as if the editor had returned.
        TestHost.idleUntil(editor::isFinishing);
        shadowOf(activity).receiveResult(edit, shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
        // The row shows the edited text immediately after the result arrives.
        assertEquals("fixed", text(activity, 0, R.id.message_content));

        // Deleting row 1 ("bye") shrinks the list to one, and Ann's view of the server then holds
        // only the edited message.
        pick(activity, 1, R.string.delete);
        TestHost.idleUntil(() -> activity.listView.getCount() == 1);
        List<Message> left = TestHost.as(ANN, () -> ChatMessageApi.getChat(ctx, chatId, 0, 0)).getMessages();
        assertEquals(1, left.size());
        assertEquals("fixed", left.get(0).getText());
    }

    /** Job: members popup; rows keyed by their author: names, a contact, the new-contact screen. */
    @Test
    public void groupTitleListsMembersAndAvatarsOpenTheirContacts() throws Exception {
        String chatId = chatWith(ANN, BOB);
        send(ANN, chatId, "from Ann");
        send(BOB, chatId, "from Bob");
        ChatActivity activity = open(chatId);
        // The group title counts all three members, including this phone.
        assertEquals(activity.getString(R.string.group_title) + " (3)",
                activity.toolbarTitle.getText().toString());
        activity.toolbarTitle.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView members = (ListView) popup.getContentView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < members.getCount(); i++) {
            names.add(members.getItemAtPosition(i).toString().trim());
        }
        // Each member is listed by a name: this account's own, Ann's contact name rather than her
        // registered one, and Bob's registered name because he is not yet a contact.
        assertEquals(Arrays.asList("Me Self", "Annie", "Bob Ray"), names);

        assertEquals("Annie", text(activity, 0, R.id.item_name));
        activity.adapter.getView(0, null, activity.listView).findViewById(R.id.item_avatar_message).performClick();
        // Ann's avatar opens her contact, id 2; Bob's avatar, with no contact, opens an insert
        // screen prefilled with his number.
        assertEquals(2L, shadowOf(activity).getNextStartedActivity().getLongExtra("extra_contact_id", 0));
        activity.adapter.getView(1, null, activity.listView).findViewById(R.id.item_avatar_message).performClick();
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(BOB, insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    /**
     * Rows are built through the adapter, and every row whose text equals the name is clicked, not
     * only the first; the chat id comes from the activity the picker starts before finishing.
     */
    String startFromPicker(String name) {
        StartChatActivity picker = Robolectric.buildActivity(StartChatActivity.class).setup().get();
        TestHost.idleUntil(() -> picker.listView.getAdapter() != null);
        for (int i = 0; i < picker.listView.getCount(); i++) {
            View row = picker.listView.getAdapter().getView(i, null, picker.listView);
            if (((TextView) row.findViewById(R.id.item_text)).getText().toString().equals(name)) {
                row.performClick();
            }
        }
        ChatHost.click(picker, R.string.start);
        TestHost.idleUntil(picker::isFinishing);
        return shadowOf(picker).getNextStartedActivity().getStringExtra("chatId");
    }

    /** Job: ChatCreator for a new contact; a chat known only by number is found again. */
    @Test
    public void pickerStartsANewChatOrTheKnownOne() throws Exception {
        // Bob creates the chat and this phone opens it while Bob is not yet a contact; he is added
        // afterwards, so the chat is known only by his number.
        String bobChat = TestHost.as(BOB, () -> chatWith(ME));
        open(bobChat);
        contacts.add(3, "Bob Ray", "+1 555 123 0003");

        String annChat = startFromPicker("Annie");
        assertNotEquals(bobChat, annChat);
        // Picking Annie gives a new chat whose second participant is ANN, while picking Bob Ray
        // finds the chat Bob started.
        assertEquals(ANN, ChatMessageApi.getChat(ctx, annChat, 0, 0).getParticipants().get(1).getPhone());
        assertEquals(bobChat, startFromPicker("Bob Ray"));
        // With a null contact the id is saved under the username alone, and looking it up by
        // username returns it.
        ChatTrackerManager.saveChatId(ctx, null, "15551230004", "77");
        assertEquals("77", ChatTrackerManager.getChatIdByUsername(ctx, "15551230004"));
    }

    /** Location rows (view types 5 and 9) and ".wmv"/".flv" files as media. */
    @Test
    public void showsLocationRowsAndVideoFilesWithThePlayIcon() throws Exception {
        String chatId = chatWith(ANN);
        File wmv = new File(ctx.getCacheDir(), "clip.wmv");
        File flv = new File(ctx.getCacheDir(), "talk.flv");
        Files.write(wmv.toPath(), "wmv".getBytes());
        Files.write(flv.toPath(), "flv".getBytes());
        // Each kind is sent once by Ann and once by this phone, so both incoming and outgoing rows
        // are built; the send order puts the maps at positions 0 and 1 and the files at 2 and 3.
        TestHost.as(ANN, () -> new MessageSender(ctx, chatId).sendLocation(new LatLng(52.5, 13.4)));
        new MessageSender(ctx, chatId).sendLocation(new LatLng(48.1, 11.6));
        // The MIME type is null, so only the ".wmv" and ".flv" names can mark the files as video.
        TestHost.as(ANN, () -> new MessageSender(ctx, chatId).sendAttachment(Uri.fromFile(wmv),
                new AttachmentInfo(null, "clip.wmv", 3)));
        new MessageSender(ctx, chatId).sendAttachment(Uri.fromFile(flv), new AttachmentInfo(null, "talk.flv", 3));

        ChatActivity activity = open(chatId);
        TestHost.idleUntil(() -> {
            // Each started service is run as LoadingService inside the wait, because downloads are
            // started as rows are bound; the wait ends once every message's status is at least 2.
            while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null) {
                ChatHost.runStartedService(LoadingService.class);
            }
            return activity.chat.getMessages().stream().allMatch(m -> activity.attachmentManager.getStatus(m) >= 2);
        });
        for (int i = 0; i < 2; i++) {
            View row = activity.adapter.getView(i, null, activity.listView);
            assertTrue(row.findViewById(R.id.map) instanceof MapView);
        }
        for (int i = 2; i < 4; i++) {
            TextView link = activity.adapter.getView(i, null, activity.listView).findViewById(R.id.file_link);
            // Both video rows show the play icon as the link's left compound drawable.
            assertEquals(R.drawable.play_msg_icon,
                    shadowOf(link.getCompoundDrawables()[0]).getCreatedFromResId());
        }
    }
}
