package com.cyvidex.messenger.ui.chat;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.cyvidex.messenger.MsgApp;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.attachment.AttachmentInfo;
import com.cyvidex.messenger.attachment.AttachmentManager;
import com.cyvidex.messenger.events.ChatStateEvent;
import com.cyvidex.messenger.contacts.ContactsHelper;
import com.cyvidex.messenger.models.Chat;
import com.cyvidex.messenger.models.ChatMember;
import com.cyvidex.messenger.models.Contact;
import com.cyvidex.messenger.models.Message;
import com.cyvidex.messenger.network.Downloader;

import util.common.BitmapCropper;
import util.common.FileSaver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shows content of some chat and allows to send text and attachment
 * messages to the opened chat. Receives pushes from other members
 * of the group and updates adapter accordingly.
 */
public class ChatActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Bound in onCreate by ButterKnife.bind; these are null before that call and after unbind.
     */
    @Bind(R.id.msg_toolbar) Toolbar toolbar;
    @Bind(R.id.list) ListView listView;
    @Bind(R.id.message_entry) EditText editText;
    @Bind(R.id.msg_toolbar_title) TextView toolbarTitle;

    @BindString(R.string.group_title) String groupTitle;

    /** True if group chat. */
    private boolean groupChat;

    /** Title of some chat. */
    private String title;

    /** Broadcast for "group" push messages. */
    private BroadcastReceiver receiver = null;

    /** Chat identifier. */
    String chatId;

    /** Tracks and loads the attachments of the chat's messages. */
    AttachmentManager attachmentManager;

    /** Files the camera and the sound recorder write to. */
    private File photoFile;
    private File voiceFile;

    /** Represents content of ChatActivity. */
    ChatAdapter adapter;

    /** True when the start of the chat history is reached. */
    boolean endReached = false;

    /** True when loading more previous messages (load more). */
    boolean loadingMore = false;

    /** Used as a lock for {@code loadingMore}. */
    Object lock = new Object();

    /** Loaded chats history. */
    Chat chat;

    /** Selected message. */
    Message selectedMessage;

    /**
     * Extracts different file properties from specified content resolver.
     *
     * @param contentUri
     *          URI of file content.
     * @return
     *         Stored file information if the contentUri is found.
     */
    private AttachmentInfo getAttachmentInfo(Uri contentUri) {
        // These defaults stand when the query fails or finds no row: null type and name, and size
        // -1.
        String mimeType = null;
        int sizeIndex = -1;
        int nameIndex = -1;
        String fileName = null;
        long size = -1;
        Cursor cursor = null;

        try {
            ContentResolver cR = this.getContentResolver();

            mimeType = getMimeType(contentUri);
            cursor = cR.query(contentUri, null, null, null, null);

            nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);

            // Only the first row is read.
            if (cursor.moveToNext()) {
                fileName = cursor.getString(nameIndex);
                size = cursor.getLong(sizeIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The mime type goes in as the first constructor argument; sendPickedFile reads it back
        // through getUrl.
        AttachmentInfo info = new AttachmentInfo(mimeType, fileName, size);
        return info;
    }

    /**
     * Prepares chat members avatars.
     *
     * @param chat
     *          Chat containing chat members.
     * @return
     *          Map of avatars where {@code key} is the chat member
     *          identifier, the {@code vaue} is member avatar.
     */
    Map getAvatarBitmaps(Chat chat) {
        // Keyed by member phone; members sharing a phone keep only the last bitmap.
        Map result = new HashMap();
        if (chat != null) {
            List members = chat.getParticipants();
            if (members != null) {
                Iterator<ChatMember> memberIterator = members.iterator();
                while (memberIterator.hasNext()) {
                    ChatMember chatMember = memberIterator.next();
                    Contact contact = ContactsHelper.getContactByPhone(this, chatMember.getPhone());

                    Bitmap bitmap = null;

                    // Prefer icon for device book contact over icon for Msgr contact
                    if (contact != null && contact.getPhotoUri() != null) {
                        InputStream photoStream = ContactsHelper.openContactPhoto(this, contact.getPhotoUri());
                        bitmap = BitmapFactory.decodeStream(photoStream);
                        try {
                            if (photoStream != null) {
                                photoStream.close();
                            }
                        } catch (IOException e) {}
                        if (bitmap != null) {
                            bitmap = BitmapCropper.scaleToHeight(bitmap, bitmap.getHeight());
                        }
                    } else if (chatMember.getAvatarUrl() != null) {
                        bitmap = Downloader.downloadBitmap(chatMember.getAvatarUrl(), 1);
                        if (bitmap != null) {
                            // Downloaded avatars are scaled to half their height, for example 200
                            // px to 100 px.
                            bitmap = BitmapCropper.scaleToHeight(bitmap, bitmap.getHeight() / 2);
                        }
                    }

                    // Load placeholder icon if thumb was not found
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.no_pic_avatar);
                    }

                    result.put(chatMember.getPhone(), bitmap);
                }
            }
        }
        return result;
    }

    /**
     * Cancels notification of opened chat.
     */
    private void cancelNotification() {
        // Notifications use the chat id as their id. A missing or non-numeric chat id falls back
        // to 1.
        int id = 1;
        try {
            id = Integer.parseInt(chatId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        NotificationManager mNotifyMgr;
        mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotifyMgr.cancel(id);
    }

    /**
     * Updates UI state when user edits some message.
     *
     * @param result
     *          result containing changed message data.
     */
    private void handleEditResult(Intent result) {
        // Edits arriving before the history has loaded are ignored.
        if (chat != null) {
            String messageId = result.getStringExtra("messageId");
            String newText = result.getStringExtra("newText");
            chat.updateMessage(messageId, newText);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Saves attached file to the download directory.
     *
     * @param message
     *          message with attachment to save.
     */
    private void saveFile(Message message) {
        try {
            String relativePath = adapter.getAttachmentPath(message);

            // The content URI and the destination share the same relative path.
            Uri uri = Uri.parse("content://com.cyvidex.messenger/" + relativePath);
            File downloads = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS);
            String path = downloads + "/" + relativePath;

            // Checked before writing so the resolved target stays under Downloads. The thrown
            // IOException reaches the catch and shows the save error.
            if (!isInsideDirectory(downloads, new File(path))) {
                throw new IOException("Attachment path outside downloads: " + relativePath);
            }

            FileSaver.save(this, uri, path);
            Toast.makeText(this, R.string.file_stored_downloads, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.error_save_file, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks that a file lies within the given directory.
     */
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        // Canonical paths resolve '..' segments and symbolic links before the comparison.
        String base = directory.getCanonicalPath();
        String target = file.getCanonicalPath();
        // The trailing separator keeps a sibling such as /Download2/x from matching the base
        // /Download.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Deletes text or attachment message from the chat.
     *
     * @param messageId
     *          ChatMessage id.
     */
    private void deleteMessage(String messageId) {
        RemoveMessageTask task = new RemoveMessageTask(this, messageId);
        task.execute();
    }

    /**
     * Starts EditMessageActivity to edit chat message.
     *
     * @param messageId
     *          Message id.
     * @param oldtext
     *          Old text of message.
     */
    private void startEditMessage(String messageId, String oldtext) {
        Intent edit = new Intent(this, EditMessageActivity.class);
        edit.putExtra("messageId", messageId);
        edit.putExtra("oldtext", oldtext);
        edit.putExtra("chatId", chatId);

        // Request code 2; the result comes back through onActivityResult to handleEditResult.
        startActivityForResult(edit, 2);
    }

    /**
     * Resolves attachment type.
     *
     * @param contentUri
     *          File content uri.
     * @return
     *          Mime type of the attachment.
     */
    private String getMimeType(Uri contentUri) {
        String mimeType = null;

        try {
            ContentResolver cR = this.getContentResolver();
            mimeType = cR.getType(contentUri);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mimeType;
    }

    /**
     * Starts the sound recorder writing to a new temporary file.
     */
    private void recordVoice() {
        try {
            // The timestamp only prefixes the temp file name; createTempFile adds a random part,
            // so names stay unique within the same second.
            String timestamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
            Toast.makeText(this, timestamp, Toast.LENGTH_LONG).show();

            // Created before launching so that a cancelled recording can delete it in
            // onActivityResult.
            voiceFile = File.createTempFile(timestamp, ".voice.3gpp",
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC));

            Intent recordVoice = new Intent(ChatActivity.this, SoundRecorderActivity.class);
            recordVoice.putExtra(MediaStore.EXTRA_OUTPUT, voiceFile.getPath());
            // 600000 ms is ten minutes. The 50000000L byte cap matches the limit sendPickedFile
            // applies to files.
            recordVoice.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 1000 * 60 * 10); // 10 mins
            recordVoice.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 50000000L); // 50 MB
            startActivityForResult(recordVoice, 5);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.error_sound_location, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends sound message for the current chat.
     *
     * @param data
     *        Data containing sound file location.
     */
    private void sendAudio(Intent data) {
        // Nothing is sent when the recorder returns no data URI.
        if (data != null && data.getData() != null) {
            File file = new File(data.getData().getPath());
            AttachmentInfo info = new AttachmentInfo(
                    "audio",
                    file.getName(),
                    file.length()
            );
            SendAttachmentTask audio = new SendAttachmentTask(
                    this,
                    Uri.fromFile(voiceFile),
                    chatId,
                    info);
            audio.execute();
        }
    }

    /**
     * Retrieves in-device contact names as display names.
     */
    void resolveContactNames(Chat currentChat) {
        // Prefer names from the device contacts
        List members = currentChat.getParticipants();
        // After the loop, firstName holds the display name: the device contact name, else the
        // member's first name, else the phone.
        Iterator iterator = members.iterator();

        while (iterator.hasNext()) {
            ChatMember member = (ChatMember) iterator.next();

            String firstName = member.getFirstName();
            String lastName = member.getLastName();
            String contactName = ContactsHelper.getDisplayNameByPhone(this, member.getPhone());
            if (contactName == null || contactName.isEmpty()) {
                if (firstName != null && lastName != null) {
                    String compositeName = firstName + lastName;
                    if (!compositeName.isEmpty()) {
                        contactName = firstName;
                    } else {
                        contactName = member.getPhone();
                        lastName = "";
                    }
                } else {
                    contactName = member.getPhone();
                    lastName = "";
                }
            } else {
                lastName = ""; // Contact name already is the full name
            }
            member.setFirstName(contactName);
            member.setLastName(lastName);
        }
    }

    /** Enters image capture mode. */
    private void takePhoto() {
        try {
            // Without camera permission this only asks for it; onRequestPermissionsResult calls
            // back here once it is granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA},
                        44);
            } else {
                // Compose unique file name
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

                String fileExt = ".jpg";
                // The file exists before the camera starts. EXTRA_OUTPUT directs the capture
                // there, and cancelling deletes it.
                photoFile = File.createTempFile(timeStamp, fileExt,
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(intent, 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Processes captured photo and sends it as attachment to the
     * currently opened chat.
     *
     * @param intent
     *          Intent with image capture result
     */
    private void sendPhoto(Intent intent) {

        // The camera wrote the photo to photoFile
        String photoPath = photoFile.getAbsolutePath();
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
        SendBitmapTask task = new SendBitmapTask(this, bitmap, chatId);
        task.execute();
    }

    /**
     * Presents intent to user that asks to choose file processing
     * application.
     */
    private void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");  //accepts any type
        startActivityForResult(intent, 1);
    }

    /**
     * Resolves picked file and sends it to the chat.
     * If the chosen file is image sends as Bitmap.
     *
     * @param data
     *          Data with path to file.
     */
    private void sendPickedFile(Intent data) {
        if (data != null && chatId != null) {
            Uri selectedFile = data.getData();

            try {
                if (selectedFile != null) {

                    AttachmentInfo info = getAttachmentInfo(selectedFile);
                    String mimeType = info.getUrl();
                    String fileName = info.getFileName();
                    long size = info.getSize();

                    // Images are tested first, so they skip the 50,000,000-byte limit and the size
                    // check. They are sent downsampled, with 2048 passed to the decoder.
                    if (mimeType != null && mimeType.contains("image")) {
                        // Images are sent as a downsampled Bitmap
                        Bitmap bitmap = BitmapCropper.decodeSampled(this, selectedFile, 2048);
                        new SendBitmapTask(this, bitmap, chatId).execute();
                    } else if (size > 50000000L) { // Too large file
                        Toast.makeText(this, R.string.error_file_too_large, Toast.LENGTH_SHORT).show();
                    } else if (size <= 0) {
                        Toast.makeText(this, R.string.error_file_retrival, Toast.LENGTH_SHORT).show();
                    } else if (fileName != null && !fileName.isEmpty()) { // File found
                        // Non-images reach here only with a size of 1 to 50,000,000 bytes and a
                        // non-empty name.
                        SendAttachmentTask sendAttachmentTask = new SendAttachmentTask(this, selectedFile, chatId, info);
                        sendAttachmentTask.execute();
                    } else {
                        Toast.makeText(this, R.string.error_file_name, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.error_send, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens MapActivity to allow user choose some pleace
     * on the map.
     */
    private void pickLocation() {
        Intent picker = new Intent(this, MapActivity.class);
        startActivityForResult(picker, 3);
    }

    /**
     * Processes data returned from MapActivity and sends
     * detected location to the counter part.
     *
     * @param data
     *          Data containing locations tuple.
     */
    private void sendLocation(Intent data) {
        if (data != null && chatId != null) {
            LatLng location = data.getParcelableExtra("extra_lat_lng");
            if (location != null) {
                SendLocationTask task = new SendLocationTask(this, chatId, location);
                task.execute();
            }
        }
    }

    /**
     * Prepares contained ListView.
     */
    private void setupList() {
        registerForContextMenu(listView);

        listView.setOnItemLongClickListener(new ChatItemLongClickListener(this));

        listView.setOnItemClickListener(new ChatImageClickListener(this));

        listView.setOnScrollListener(new ChatScrollListener(this));
    }

    /**
     * Prepares message extras.
     */
    private void readExtras() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        groupChat = intent.getBooleanExtra("groupChat", false);

        chatId = intent.getStringExtra("chatId");
    }

    /**
     * Prepares title.
     */
    private void setupTitleClick() {
        toolbarTitle.setOnClickListener(new ChatMembersMenuListener(this));
    }

    /**
     * Prepares push messages receiver.
     */
    private void registerPushReceiver() {
        receiver = new ChatMessageReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.google.android.c2dm.intent.RECEIVE");
        // Only senders holding the c2dm SEND permission can deliver to this receiver.
        registerReceiver(receiver, filter, "com.google.android.c2dm.permission.SEND", null);
    }

    /**
     * Loads older messages from the chat history in a background thread.
     */
    final void loadMoreMessages() {
        // Set before the loader thread starts, so it is already true while loading runs.
        this.loadingMore = true;
        int existingCount = adapter.getCount();

        Log.d("ChatActivity", "Loading more data, adapter count: " + existingCount +
                            ", total messages: " + adapter.getTotalCount() +
                            ", page: 2");

        Thread loadingThread = new Thread(new MessageLoaderRunnable(this, existingCount));
        loadingThread.start();
    }

    // Request codes: 1 file, 2 edit, 3 location, 4 photo, 5 voice
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results dispatch. Result codes other than OK and CANCELED are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4: {
                    sendPhoto(data);
                    break;
                }
                case 1: {
                    sendPickedFile(data);
                    break;
                }
                case 3: {
                    sendLocation(data);
                    break;
                }
                case 2: {
                    handleEditResult(data);
                    break;
                }
                case 5: {
                    sendAudio(data);
                    break;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled capture or recording leaves behind the temp file created before launch;
            // it is deleted here.
            switch (requestCode) {
                case 4: {
                    photoFile.delete();
                    break;
                }
                case 5: {
                    voiceFile.delete();
                    break;
                }
            }
        }
    }

    /**
     * Displays attachment menu on button click.
     * @param anchor
     *          Attachment button, which is anchored to the list menu.
     */
    public void onAttachClicked(View anchor) {
        // The popup is themed through the wrapper, and item clicks go to onMenuItemClick.
        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.ActionMenu);
        final PopupMenu popupMenu = new PopupMenu(contextThemeWrapper, anchor);
        popupMenu.getMenuInflater().inflate(R.menu.attachment_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this);

        popupMenu.show();
    }

    // Context item ids: 1 delete, 2 edit, 3 save
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean result = false;
        if (selectedMessage != null) {
            switch (item.getItemId()) {

                case 1: {
                    deleteMessage(selectedMessage.getMessageId());
                    result = true;
                    break;
                }
                case 2: {

                    // Media messages open the editor with the attachment label as the old text.
                    if (selectedMessage.getMedia() != null) {
                        String fileText = getString(R.string.message_attachment);
                        startEditMessage(selectedMessage.getMessageId(), fileText);
                    } else {
                        startEditMessage(selectedMessage.getMessageId(), selectedMessage.getText());
                    }
                    result = true;
                    break;
                }
                case 3: {
                    saveFile(selectedMessage);
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail);

        // Must come before any use of the bound fields below.
        ButterKnife.bind(this);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.btn_goback_up);
        toolbar.setNavigationOnClickListener(new FinishClickListener(this));

        // chatId must be read before the list, receiver and history task that use it.
        readExtras();
        setupList();
        setupTitleClick();
        registerPushReceiver();

        // Load chat history
        LoadChatTask chatTask = new LoadChatTask(this);
        chatTask.execute(chatId);

        toolbarTitle.setText(title);
        de.greenrobot.event.EventBus.getDefault().post(new ChatStateEvent());
    }

    // Menu depends on the view type of the selected message
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (selectedMessage != null) {
            // View type 2 gets edit plus delete. Types 3, 4, 7 and 8 get save and cancel only, 0
            // and 5 get delete only, and any other type gets no items.
            switch (selectedMessage.resolveViewType(this)) {
                case 2: {
                    menu.add(Menu.NONE, 2,
                            Menu.NONE, R.string.edit);
                    break;
                }
                case 3:
                case 4:
                case 7:
                case 8: {
                    menu.add(Menu.NONE, 3, Menu.NONE, R.string.save);
                    // Cancel uses item id Menu.NONE, which onContextItemSelected does not handle,
                    // so choosing it only closes the menu.
                    menu.add(Menu.NONE, Menu.NONE, 1, R.string.cancel);
                    return;
                }
                case 0:
                case 5: {
                    break;
                }
                default:
                    return;
            }
            menu.add(Menu.NONE, 1,
                    1, R.string.delete);
            menu.add(Menu.NONE, Menu.NONE, 2, R.string.cancel);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerPushReceiver in onCreate.
        unregisterReceiver(receiver);
        if (attachmentManager != null) {
            // The attachment manager is only unregistered if it was created.
            attachmentManager.unregister();
        }
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().post(new ChatStateEvent());
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case R.id.menu_item_file: {
                pickFile();
                result = true;
                break;
            }
            case R.id.menu_item_location: {
                pickLocation();
                result = true;
                break;
            }
            case R.id.menu_item_camera: {
                takePhoto();
                result = true;
                break;
            }
            case R.id.menu_item_voice: {
                recordVoice();
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MsgApp.setVisible(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code and grant array are not checked; the current permission state decides.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MsgApp.setVisible(true);
        MsgApp.setCurrentChat(chatId);
        // Clears this chat's notification each time the screen returns to the foreground.
        cancelNotification();
    }

    /**
     * Sends message to server.
     *
     * @param view
     *            Send button view.
     */
    public void onSendClicked(View view) {
        String message = editText.getText().toString();
        // Only a completely empty field is rejected; whitespace-only text is sent.
        if (message.isEmpty()) {
            Toast.makeText(this, R.string.error_send_empty, Toast.LENGTH_SHORT).show();
        } else {
            SendTextTask send = new SendTextTask(this, chatId, message);
            send.execute();
        }
    }
}
