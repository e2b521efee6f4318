/*
 * Robolectric tests that drive the chat screen's attach menu and file rows from end to end. They
 * pick a document or image through a provider registered as "picker", take a camera photo into a
 * media-store Uri, and check the widths the server records. They also cover refusing an oversized
 * pick and a received file's whole life: download by LoadingService, opening through the app's
 * content Uri, saving to Downloads, and deletion after an alarm. Picker serves whatever the last
 * Picker.pick call stored in its static fields, so each pick must be answered before the next one
 * is set up.
 */
package com.cyvidex.messenger.ui.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import com.cyvidex.messenger.MessageSender;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.TestHost;
import com.cyvidex.messenger.attachment.AttachmentInfo;
import com.cyvidex.messenger.attachment.DeleteFileService;
import com.cyvidex.messenger.attachment.FileNameUtils;
import com.cyvidex.messenger.attachment.LoadingService;
import com.cyvidex.messenger.models.Message;
import com.cyvidex.messenger.parser.MessageResponseParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/** Files and photos sent from the attach menu, and file rows: download, open, save, expiry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttachmentsTest {
    /**
     * Fifteen bytes of plain text, used both as picked content and as a sent attachment; the tests
     * compare downloaded, opened and saved copies against them byte for byte.
     */
    private static final byte[] NOTES = "meeting at noon".getBytes();

    /** The document picker's part: the file the user picked, as content://picker/name. */
    public static class Picker extends TestHost.Provider {
        /**
         * These are static because Robolectric creates the provider instance itself; pick writes
         * them and every later query, openFile and getType reads them, so a new pick replaces the
         * previous file entirely.
         */
        static String type;
        static byte[] data;
        static long size;

        /**
         * Returns an intent carrying only a data Uri, the shape of a document-picker result; the
         * Uri's last segment becomes the display name the query reports, e.g. "notes.txt".
         */
        static Intent pick(String name, String mimeType, byte[] content, long reportedSize) {
            type = mimeType;
            data = content;
            size = reportedSize;
            return new Intent().setData(Uri.parse("content://picker/" + name));
        }

        /**
         * The projection is ignored and one row is always returned; SIZE is the reported size
         * rather than data.length, so a test can claim a large file while serving only a few
         * bytes.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[] {uri.getLastPathSegment(), size});
            return cursor;
        }

        /**
         * Each open writes the current data to a new temporary file and returns a read-only
         * descriptor over it; the mode is ignored, and an IOException is rethrown as
         * FileNotFoundException, the only checked exception openFile may declare.
         */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                File file = File.createTempFile("picked", null);
                Files.write(file.toPath(), data);
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                throw new FileNotFoundException(e.toString());
            }
        }

        /**
         * The same MIME type is returned for any Uri, namely the one from the last pick.
         */
        @Override
        public String getType(Uri uri) {
            return type;
        }
    }

    @Test
    public void sendPickedFileImageAndCameraPhoto() throws Exception {
        Robolectric.setupContentProvider(Picker.class, "picker");
        ChatHost.Gallery.install();
        String chatId = ChatHost.createChat();
        ChatActivity chat = ChatHost.open(chatId);

        // attach returns the request the chat queued for a result; the file item asks for
        // ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ChatHost.attach(chat, R.string.attach_file).getAction());
        // answer waits until the chat holds one message, so the text file is sent before the next
        // pick overwrites Picker's fields.
        ChatHost.answer(chat, Activity.RESULT_OK, Picker.pick("notes.txt", "text/plain", NOTES, NOTES.length), 1);
        ChatHost.attach(chat, R.string.attach_file);
        // A blank 40x30 PNG gives the server an image whose width, 40, is checked below.
        byte[] png = ChatHost.image(40, 30, Bitmap.CompressFormat.PNG);
        ChatHost.answer(chat, Activity.RESULT_OK, Picker.pick("cat.png", "image/png", png, png.length), 2);

        // The permission is granted before the camera item is tapped; the test expects the capture
        // intent to be the next request for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent camera = ChatHost.attach(chat, R.string.attach_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test acts as the camera: it writes a 64x48 JPEG to the EXTRA_OUTPUT Uri, which
        // Gallery.insert created and which Gallery.openFile opens for writing.
        try (OutputStream out = chat.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(ChatHost.image(64, 48, Bitmap.CompressFormat.JPEG));
        }
        // The result carries no data because the photo already sits at the output Uri; the wait
        // ends at three messages.
        ChatHost.answer(chat, Activity.RESULT_OK, null, 3);

        List<Message> sent = ChatHost.onServer(chatId).getMessages();
        // The messages are sorted with Message's own ordering, and the checks expect that ordering
        // to put them in send order: text file, PNG, camera photo.
        Collections.sort(sent);
        // The text file carries width 0, while the images carry their pixel widths of 40 and 64.
        assertEquals(0, sent.get(0).getMedia().width);
        assertEquals(40, sent.get(1).getMedia().width);
        assertEquals(64, sent.get(2).getMedia().width);
        // A media message without a message element is read too.
        Message image = (Message) new MessageResponseParser("<response><success>1</success><Message><messageId>9</messageId>"
                + "<sender>" + ChatHost.ME + "</sender><subject></subject><media><images><item><src>cat.png</src>"
                + "<width>40</width><height>30</height></item></images></media></Message></response>").parse();
        // The width comes from the images item inside media, even though the Message element has
        // no message child.
        assertEquals(40, image.getMedia().width);
    }

    @Test
    public void fileOverTheSizeLimitIsRefused() throws Exception {
        Robolectric.setupContentProvider(Picker.class, "picker");
        String chatId = ChatHost.createChat();
        ChatActivity chat = ChatHost.open(chatId);
        ChatHost.attach(chat, R.string.attach_file);
        // The served content is only NOTES, 15 bytes, while the cursor reports 50000001, so the
        // refusal rests on the reported size; waiting for zero messages succeeds at once.
        ChatHost.answer(chat, Activity.RESULT_OK, Picker.pick("film.mp4", "video/mp4", NOTES, 50000001L), 0);

        assertEquals(chat.getString(R.string.error_file_too_large), ShadowToast.getTextOfLatestToast());
        // The toast and the empty server history together show that nothing was uploaded.
        assertTrue(ChatHost.onServer(chatId).getMessages().isEmpty());
    }

    @Test
    public void fileRowLoadsOpensSavesAndExpires() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String chatId = ChatHost.createChat();
        File notes = new File(app.getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), NOTES);
        // The attachment is sent through MessageSender directly, so the chat opens with a file
        // message already on the server.
        new MessageSender(app, chatId).sendAttachment(Uri.fromFile(notes),
                new AttachmentInfo("text/plain", "notes.txt", NOTES.length));
        // The marker of a download whose process was killed does not hold the load back.
        String src = FileNameUtils.getFileNameFromUrl(ChatHost.onServer(chatId).getMessages().get(0).getMedia().src);
        // createNewFile returns true only if no marker existed; the marker is named after the
        // server's src without its extension, and the load below must still finish despite it.
        assertTrue(new File(app.getFilesDir(), FileNameUtils.removeExtension(src) + ".loading").createNewFile());
        ChatActivity chat = ChatHost.open(chatId);
        // Before LoadingService runs, the row shows its progress layout.
        assertEquals(View.VISIBLE, ChatHost.row(chat, 0).findViewById(R.id.progress_layout).getVisibility());

        // runStartedService checks that the next started service is LoadingService and runs it;
        // the wait ends once the row swaps progress for the link.
        ChatHost.runStartedService(LoadingService.class);
        TestHost.idleUntil(() -> ChatHost.row(chat, 0).findViewById(R.id.file_link).getVisibility() == View.VISIBLE);
        TextView link = ChatHost.row(chat, 0).findViewById(R.id.file_link);
        // The link shows the original file name, not the server's src.
        assertEquals("notes.txt", link.getText().toString());

        link.performClick();
        Uri opened = shadowOf(chat).getNextStartedActivity().getData();
        // Tapping the link starts an activity on the app's content Uri for the file; reading it
        // returns exactly the bytes that were sent.
        assertEquals("content://com.cyvidex.messenger/notes.txt", opened.toString());
        try (InputStream in = app.getContentResolver().openInputStream(opened)) {
            assertArrayEquals(NOTES, in.readAllBytes());
        }
        // Even with a null projection, the app's provider returns a DISPLAY_NAME column carrying
        // the original name.
        try (Cursor cursor = app.getContentResolver().query(opened, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("notes.txt", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }

        // Save in the row's context menu copies the file into the public Downloads directory under
        // the same name.
        ChatHost.pick(chat, 0, R.string.save);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "notes.txt");
        assertArrayEquals(NOTES, Files.readAllBytes(saved.toPath()));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Firing the alarm the app scheduled starts DeleteFileService, which is then run by hand;
        // the wait ends once the downloaded copy in filesDir is gone.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ChatHost.runStartedService(DeleteFileService.class);
        TestHost.idleUntil(() -> !new File(app.getFilesDir(), "notes.txt").exists());
        // No file ending in ".done" may remain in filesDir after the deletion.
        assertEquals(0, app.getFilesDir().list((dir, name) -> name.endsWith(".done")).length);
    }

    @Test
    public void undecryptableFileShowsTheError() throws Exception {
        String chatId = ChatHost.createChat();
        // The 64 bytes are uploaded as they are, with the encrypted-file extension and zero width
        // and height, so they were never produced by the app's encryption.
        ChatHost.upload(chatId, "file" + TestHost.context().getString(R.string.encrypted_file_extension), new byte[64], 0, 0);
        ChatActivity chat = ChatHost.open(chatId);

        ChatHost.runStartedService(LoadingService.class);
        TestHost.idleUntil(() -> ChatHost.row(chat, 0).findViewById(R.id.error).getVisibility() == View.VISIBLE);
        // After the failure the progress layout is INVISIBLE rather than GONE, so the row keeps
        // its size.
        assertEquals(View.INVISIBLE, ChatHost.row(chat, 0).findViewById(R.id.progress_layout).getVisibility());
    }
}
