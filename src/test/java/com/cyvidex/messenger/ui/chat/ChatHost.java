package com.cyvidex.messenger.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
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
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.TestHost;
import com.cyvidex.messenger.attachment.LoadingService;
import com.cyvidex.messenger.models.Chat;
import com.cyvidex.messenger.network.chat.ChatMessageApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import httplib.request.MultipartPostRequest;

/** Shared steps of the chat side-screen tests: this phone in a chat with another phone. */
final class ChatHost {
    static final String ME = "15551234567";
    static final String OTHER = "15557654321";

    private ChatHost() {
    }

    /** The device's media store (the host's part): scanned and inserted files as content://media/N. */
    public static class Gallery extends ContentProvider {
        static final List<File> FILES = new ArrayList<>();

        static void install() {
            FILES.clear();
            Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        }

        private static Uri add(File file) {
            FILES.add(file);
            return Uri.parse("content://media/" + (FILES.size() - 1));
        }

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add(new File(path)));
            return out;
        }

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
            return ParcelFileDescriptor.open(FILES.get(Integer.parseInt(uri.getLastPathSegment())),
                    ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Signs this phone in, registers the other phone and creates their chat; returns its id. */
    static String createChat() throws Exception {
        // A fresh app process: no download is running (the reset server hands out the same URLs).
        LoadingService.setActiveUrl(null);
        TestHost.startServer();
        TestHost.signIn(ME, "secret1");
        TestHost.registerOnServer(OTHER, "secret2", "Bob", "Stone", "bob@example.com");
        return new ChatCreator(TestHost.context(), Collections.singletonList(OTHER)).create().getMessage();
    }

    /** An upload by another client of this account, not through the app's sender: the file as it is. */
    static void upload(String chatId, String fileName, byte[] data, int width, int height) throws IOException {
        MultipartPostRequest upload = new MultipartPostRequest(TestHost.context().getString(R.string.main_end_point));
        upload.addParam("cmd", "sendChatMessage");
        upload.addParam("username", ME);
        upload.addParam("password", "secret1");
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
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        return out.toByteArray();
    }

    /** Runs the service the app started last, as the system would. */
    static void runStartedService(Class<? extends Service> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /** Opens the chat screen and waits for its history. */
    static ChatActivity open(String chatId) {
        Intent intent = new Intent(TestHost.context(), ChatActivity.class).putExtra("chatId", chatId);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        TestHost.idleUntil(() -> activity.chat != null);
        return activity;
    }

    /** Taps Attach, then the menu item with this title; returns the screen the chat asked for. */
    static Intent attach(ChatActivity activity, int title) {
        click(activity.getWindow().getDecorView(), activity.getString(R.string.attach));
        pick(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                ListView.class), activity.getString(title));
        return shadowOf(activity).peekNextStartedActivityForResult().intent;
    }

    /** Taps the menu list's item with this title. */
    static void pick(ListView menu, String title) {
        for (int i = 0; i < menu.getCount(); i++) {
            if (menu.getItemAtPosition(i).toString().equals(title)) {
                menu.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Hands the other screen's answer back to the chat and waits until the chat has n messages. */
    static void answer(ChatActivity activity, int resultCode, Intent data, int messages) {
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, data);
        TestHost.idleUntil(() -> activity.chat.getMessageCount() == messages);
    }

    /** The chat as the server holds it, read through the app's own API. */
    static Chat onServer(String chatId) {
        return ChatMessageApi.getChat(TestHost.context(), chatId, 0, 0);
    }

    /** The list row on screen for this position, after a layout pass. */
    static View row(ChatActivity activity, int position) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2000);
        return activity.listView.getChildAt(position - activity.listView.getFirstVisiblePosition());
    }

    static void click(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        view.performClick();
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static <T extends View> T find(View view, Class<T> type) {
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
