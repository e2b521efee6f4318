/*
 * Shared static steps for the chat tests: setting up accounts and the server, creating chats,
 * sending as other users, uploading raw files, and driving ChatActivity through its attach popup,
 * context menus and activity results. Most steps end with TestHost.idleUntil, so a test goes on
 * only after the asynchronous work it started shows up on screen or in the chat model. Gallery is
 * a content provider for the media authority that keeps files in a static list, and each file's
 * list index forms its Uri. View lookups walk the tree depth first and return the first match.
 */
package com.cyvidex.messenger.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidex.messenger.ChatCreator;
import com.cyvidex.messenger.FakeContactsProvider;
import com.cyvidex.messenger.MessageSender;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.TestHost;
import com.cyvidex.messenger.models.Chat;
import com.cyvidex.messenger.models.Message;
import com.cyvidex.messenger.network.chat.ChatMessageApi;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import httplib.request.MultipartPostRequest;

/** Shared steps of the chat tests: this phone, and Ann and Bob on other phones; Ann is a device contact. */
final class ChatHost {
    /**
     * These are the usernames of the three accounts; ME is the one signed in on this phone, and
     * ANN and BOB are used through TestHost.as.
     */
    static final String ME = "15551230001", ANN = "15551230002", BOB = "15551230003";

    /**
     * The class holds only static helpers and is never instantiated.
     */
    private ChatHost() {
    }

    /** The device's media store (the host's part): scanned and inserted files as content://media/N. */
    public static class Gallery extends TestHost.Provider {
        /**
         * This list is static because Robolectric builds the provider instance; a Uri's last
         * segment is an index into it.
         */
        static final List<File> FILES = new ArrayList<>();

        /**
         * The list is cleared so that indexes start at 0 again for each test that installs the
         * gallery.
         */
        static void install() {
            FILES.clear();
            Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        }

        private static Uri add(File file) {
            FILES.add(file);
            return Uri.parse("content://media/" + (FILES.size() - 1));
        }

        /**
         * Every call, whatever its method, treats the path argument as a file path, adds that file
         * to the list, and returns its Uri under EXTRA_STREAM.
         */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add(new File(path)));
            return out;
        }

        /**
         * The values are ignored; each insert creates a fresh empty temporary .jpg and returns its
         * Uri, or null if the file can't be created.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            try {
                return add(File.createTempFile("gallery", ".jpg"));
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The mode string is parsed, so a writer such as the camera step can open the file
            // with "w"; a segment that is not a number or is out of range throws instead of
            // reporting FileNotFoundException.
            return ParcelFileDescriptor.open(FILES.get(Integer.parseInt(uri.getLastPathSegment())),
                    ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** This phone signed in, Ann and Bob registered, Ann in the device's contacts; touch mode. */
    static FakeContactsProvider signInWithAnnAndBob() throws Exception {
        // The server must be started before the accounts are registered and this phone signs in.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        TestHost.startServer();
        TestHost.grantStartPermissions();
        TestHost.registerOnServer(ANN, "pw", "Ann", "Lee", "ann@example.com");
        TestHost.registerOnServer(BOB, "pw", "Bob", "Ray", "bob@example.com");
        TestHost.signIn(ME, "pw");
        // Ann's contact number is formatted with a plus sign and spaces, yet the tests expect ANN
        // to show as "Annie"; contact id 2 is the one her avatar is checked against.
        return FakeContactsProvider.install().add(2, "Annie", "+1 555 123 0002");
    }

    /** Signs this phone in and creates its chat with Ann; returns its id. */
    static String createChat() throws Exception {
        signInWithAnnAndBob();
        // It calls signInWithAnnAndBob again, so a test using it must not have signed in
        // beforehand.
        return chatWith(ANN);
    }

    static String chatWith(String... others) {
        // ChatCreator gets the other members' usernames; the tests use the result's getMessage()
        // as the new chat's id.
        return new ChatCreator(TestHost.context(), Arrays.asList(others)).create().getMessage();
    }

    static Message send(String user, String chatId, String text) throws Exception {
        // Runs the sender as the given user and returns the Message it produced.
        return TestHost.as(user, () -> new MessageSender(TestHost.context(), chatId).sendText(text));
    }

    /** An upload by another client of this account, not through the app's sender: the file as it is. */
    static void upload(String chatId, String fileName, byte[] data, int width, int height) throws IOException {
        // The upload posts a multipart sendChatMessage request straight to the main endpoint under
        // ME's account, with an empty subject and message; the file bytes are added exactly as
        // given.
        MultipartPostRequest upload = new MultipartPostRequest(TestHost.context().getString(R.string.main_end_point));
        upload.addParam("cmd", "sendChatMessage");
        upload.addParam("username", ME);
        upload.addParam("password", "pw");
        upload.addParam("chatId", chatId);
        upload.addParam("subject", "");
        upload.addParam("message", "");
        upload.addParam("width", String.valueOf(width));
        upload.addParam("height", String.valueOf(height));
        upload.addFile("file", fileName, data);
        upload.execute();
    }

    static byte[] image(int width, int height, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank ARGB_8888 bitmap is compressed at quality 90, which PNG ignores; the decoded
        // size equals the given width and height.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        return out.toByteArray();
    }

    /** Runs the next service the app started, as the system would. */
    static void runStartedService(Class<? extends Service> type) {
        // getNextStartedService consumes the queued intent, so calling this again handles the next
        // service; if none was started the intent is null and the call fails.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The service is built with the app's own intent and receives create followed by one start
        // command with flags 0 and start id 1.
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /** Opens the chat screen as the chat list does and waits for its history. */
    static ActivityController<ChatActivity> start(String chatId) {
        Intent intent = new Intent(TestHost.context(), ChatActivity.class)
                .putExtra("chatId", chatId).putExtra("title", "Chat");
        // setup takes the activity through create, start and resume; the wait ends when the
        // activity's chat field has been filled.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        TestHost.idleUntil(() -> controller.get().chat != null);
        return controller;
    }

    static ChatActivity open(String chatId) {
        return start(chatId).get();
    }

    /** Taps Attach, then the menu item with this title; returns the screen the chat asked for. */
    static Intent attach(ChatActivity activity, int title) {
        // It taps the view showing the Attach text, finds the first ListView inside the latest
        // popup window, and picks the item with the given title.
        click(activity, R.string.attach);
        pick(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                ListView.class), activity.getString(title));
        // peek leaves the request queued, so a later answer call can consume it and reply to the
        // same intent.
        return shadowOf(activity).peekNextStartedActivityForResult().intent;
    }

    /** Taps the menu list's item with this title. */
    static void pick(ListView menu, String title) {
        // Items are matched by their toString() text, and the click passes a null view with the
        // position as id; if nothing matches, an AssertionError is thrown.
        for (int i = 0; i < menu.getCount(); i++) {
            if (menu.getItemAtPosition(i).toString().equals(title)) {
                menu.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Long-presses the row and taps the item with this title in its menu. */
    static void pick(ChatActivity activity, int position, int title) {
        // The long-press menu is expected to show as the latest AlertDialog, whose list holds the
        // items.
        row(activity, position).showContextMenu();
        pick(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), activity.getString(title));
    }

    /** Hands the other screen's answer back to the chat and waits until the chat has n messages. */
    static void answer(ChatActivity activity, int resultCode, Intent data, int messages) {
        // The result goes back with the very intent that was started, so the activity sees its own
        // request; the wait ends at exactly n messages, so the caller must count every message the
        // chat holds, e.g. 3 after a third send.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, data);
        TestHost.idleUntil(() -> activity.chat.getMessageCount() == messages);
    }

    /** The chat as the server holds it, read through the app's own API. */
    static Chat onServer(String chatId) {
        // ChatMessageApi is called as the signed-in account with both numeric arguments set to 0.
        return ChatMessageApi.getChat(TestHost.context(), chatId, 0, 0);
    }

    /** The list row on screen for this position, after a layout pass. */
    static View row(ChatActivity activity, int position) {
        // Laying out the decor view at 480x2000 makes the ListView create child rows; the position
        // is shifted by the first visible one, and getChildAt returns null for a row that is not
        // on screen.
        TestHost.layOut(activity.getWindow().getDecorView(), 480, 2000);
        return activity.listView.getChildAt(position - activity.listView.getFirstVisiblePosition());
    }

    /** Taps the view that shows this text. */
    static void click(Activity activity, int text) {
        // The search starts at the decor view, so any view in the window, including the toolbar,
        // can match.
        View view = findText(activity.getWindow().getDecorView(), activity.getString(text));
        if (view == null) {
            throw new AssertionError("no view shows " + activity.getString(text));
        }
        view.performClick();
    }

    static View findText(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text still matches
        // the plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Children are searched in order, depth first, and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static <T extends View> T find(View view, Class<T> type) {
        // The view passed in can be the match itself, e.g. when a popup's content view is the
        // ListView.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
