/*
 * Turns a Chat's messages into ListView rows, choosing one of ten row kinds per position and
 * reusing inflated rows through holder objects kept in each row's tag. getView asks
 * getItemViewType for the kind, then dispatches to a bind method. That method inflates or reuses
 * the row, fills the shared header (name, time, avatar) and then fills the message body. Encrypted
 * images load through BitmapLoadTask into the app-wide LRU cache; other images load through
 * UrlImageViewHelper. File, location and path calls use the AttachmentManager, which must be set
 * with setAttachmentManager before such rows are bound.
 */
package com.cyvidex.messenger.ui.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cyvidex.messenger.MsgApp;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.attachment.AttachmentManager;
import com.cyvidex.messenger.contacts.ContactsHelper;
import com.cyvidex.messenger.models.Chat;
import com.cyvidex.messenger.models.ChatMember;
import com.cyvidex.messenger.models.Contact;
import com.cyvidex.messenger.models.Message;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import app.util.DateFormatter;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChatAdapter extends ArrayAdapter {
    final static String TAG = ChatAdapter.class.getSimpleName();
    private static final int SDK_VERSION = Build.VERSION.SDK_INT;
    /**
     * Maps participant phone numbers to display names. It is built once in the constructor, so
     * participants added to the chat later have no entry.
     */
    Map contactNames;
    private Chat chat;
    private Bitmap placeholderBitmap;
    private LayoutInflater inflater;
    private AttachmentManager attachmentManager;
    /**
     * App-wide cache obtained from MsgApp rather than owned by this adapter, keyed by the image
     * key (the media source string).
     */
    private LruCache<String, Bitmap> bitmapCache;
    /**
     * Supplied by the caller and keyed by chat id; a missing entry makes the row show the
     * placeholder avatar.
     */
    private Map avatarBitmaps;

    public ChatAdapter(Context context, Chat chat, Map avatarBitmaps) {
        // getView is overridden and inflates its own layouts, so this layout id does not decide
        // how rows are built.
        super(context, R.layout.row_layout_chat_other_text);
        this.chat = chat;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Decoded once here and shared by every row whose sender has no avatar bitmap.
        placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_pic_avatar);
        this.avatarBitmaps = avatarBitmaps;
        contactNames = buildNameMap();
        bitmapCache = MsgApp.getInstance().getBitmapCache();
    }

    /**
     * Returns false only when the view already has a live task for the same key. A task for a
     * different key is cancelled, so its result does not land in a reused row. Example: a reused
     * row still loading key A is bound to key B, so task A is cancelled and true is returned.
     * After a task has set its bitmap, the view no longer holds an AsyncDrawable, so the result is
     * true again.
     */
    public static boolean shouldLoadImage(String imageKey, ImageView imageView) {
        boolean shouldLoadImage = true;
        BitmapLoadTask bitmapTask = getBitmapTask(imageView);
        if (bitmapTask != null) {
            if (!imageKey.equals(bitmapTask.imageKey)) {
                bitmapTask.cancel(true);
            } else {
                // Bitmap already loading with same imageKey, no need to do anything
                shouldLoadImage = false;
            }
        }

        return shouldLoadImage;
    }

    /**
     * Gives null for a null view, for any drawable that is not an AsyncDrawable, or for a task
     * that has already been collected.
     */
    private static BitmapLoadTask getBitmapTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }

        return null;
    }

    /**
     * Requires setAttachmentManager to have been called first.
     */
    public String getAttachmentPath(Message message) {
        return attachmentManager.getDoneFilePath(message);
    }

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public Bitmap getCachedBitmap(String key) {
        return bitmapCache.get(key);
    }

    /**
     * An existing entry for the key is kept as is. A null bitmap is never stored, because LruCache
     * does not accept null values.
     */
    public void cacheBitmap(String key, Bitmap bitmap) {
        Log.d(TAG, "key is " + key + " and the bitmap is " + ((bitmap == null) ? "null" : "not null"));
        if (getCachedBitmap(key) == null && bitmap != null) {
            Log.d(TAG, "adding the bitmap to the cache");
            bitmapCache.put(key, bitmap);
        }


    }

    /**
     * A cache hit sets the bitmap directly and starts no task.
     */
    public void loadEncryptedImage(String imageKey, byte[] salt, String username, ImageView imageView) {
        if (shouldLoadImage(imageKey, imageView)) {
            Bitmap bitmap = bitmapCache.get(imageKey);
            Log.d(TAG, "in load bitmap");
            if (bitmap != null) {
                Log.i(TAG, "bitmap is not null");
                imageView.setImageBitmap(bitmap);
            } else {
                Log.i(TAG, "bitmap was null");
                BitmapLoadTask task = new BitmapLoadTask(this, imageKey, imageView, salt, username);

                // The AsyncDrawable is set on the view before the task starts, so a later
                // shouldLoadImage call on the same view can find this task and compare its key.
                AsyncDrawable asyncDrawable = new AsyncDrawable(this, getContext().getResources(), task);
                imageView.setImageDrawable(asyncDrawable);

                // The thread-pool executor lets several image rows decode in parallel instead of
                // queueing on AsyncTask's default serial executor.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        }
    }

    /**
     * If two participants share a phone number, the later one's name overwrites the earlier one.
     */
    private Map buildNameMap() {
        Map map = new HashMap();
        List<ChatMember> members = chat.getParticipants();

        for (ChatMember member : members) {
            map.put(member.getPhone(), member.getName());
        }
        return map;
    }

    public Message getMessage(int position) {
        // The position indexes straight into the chat's loaded message list.
        return chat.getMessages().get(position);
    }


    private View getEmptyView(View row, ViewGroup parent) {

        // A non-null row is a reused view of the same type, as ListView passes back per view type,
        // so it is returned as it is.
        if (row == null) {
            row = inflater.inflate(R.layout.row_empty, parent, false);
        }

        return row;
    }


    private View getLoadingView(View row, ViewGroup parent) {
        if (row == null) {
            row = inflater.inflate(R.layout.row_layout_loading, parent, false);
        }

        return row;
    }

    /**
     * Example: 120 messages in total with 50 loaded gives true, and getItemViewType then turns
     * position 0 into the loading row.
     */
    public boolean hasPendingMessages() {
        return getTotalCount() > getCount();
    }

    public int getTotalCount() {
        return chat == null ? 0 : chat.getTotalMessages();
    }

    /**
     * Gives 0, the empty row, when there is no chat or no message list; otherwise the message
     * decides its own row kind.
     */
    private int getContentType(int position) {
        int type = 0;
        if (chat != null && chat.getMessages() != null) {
            Message message = getMessage(position);
            type = message.resolveViewType(getContext());
        }

        return type;
    }

    /**
     * Classifies a file by the text after its last dot, lower-cased: 2 for the listed audio and
     * video extensions, 1 for the image ones, 0 for anything else or for no dot at all. Example:
     * "clip.MP4" becomes ".mp4" and gives 2; "notes.txt" gives 0.
     */
    private int getFileType(String filePath) {
        int fileType = 0;
        if (filePath != null && !filePath.isEmpty() && filePath.contains(".")) {
            // Locale.ENGLISH keeps the lower-casing the same on every device locale; in a Turkish
            // locale, for example, "I" would otherwise not become "i".
            String extension = filePath.substring(filePath.lastIndexOf(".")).toLowerCase(Locale.ENGLISH);
            if (extension.equals(".3gpp") ||
                    extension.equals(".mp3") ||
                    extension.equals(".mp4") ||
                    extension.equals(".wav") ||
                    extension.equals(".flac") ||
                    extension.equals(".wma") ||
                    extension.equals(".ogg") ||
                    extension.equals(".avi") ||
                    extension.equals(".mov") ||
                    extension.equals(".wmv") ||
                    extension.equals(".flv")) {
                fileType = 2;
            } else if (extension.equals(".png") ||
                    extension.equals(".jpeg") ||
                    extension.equals(".jpg") ||
                    extension.equals(".gif") ||
                    extension.equals(".tiff") ||
                    extension.equals(".sdf")) {
                fileType = 1;
            }
        }

        return fileType;
    }

    private View getMeTextView(int position, View row, ViewGroup parent) {
        return bindTextRow(position, row, parent, R.layout.row_layout_chat_me_text);
    }


    private View getOtherTextView(int position, View row, ViewGroup parent) {
        return bindTextRow(position, row, parent, R.layout.row_layout_chat_other_text);
    }

    /**
     * Looks up the header views shared by every message row once per inflated row and keeps them
     * in the holder.
     */
    private void bindMessageViews(View row, BaseMessageHolder holder) {
        holder.container = (ViewGroup) row.findViewById(R.id.message_layout);
        holder.avatar = (ImageView) row.findViewById(R.id.item_avatar_message);
        holder.nameView = (TextView) row.findViewById(R.id.item_name);
        holder.timeView = (TextView) row.findViewById(R.id.item_date);
    }

    private void bindMessageHeader(BaseMessageHolder holder, final Message message) {

        Contact contact = ContactsHelper.getContactByPhone(getContext(), message.getChatId());
        if (contact == null) {
            // Retries the lookup without the first character of the chat id; for example,
            // "+4912345" is retried as "4912345".
            contact = ContactsHelper.getContactByPhone(getContext(), message.getChatId().substring(1));

        }
        // The displayed name comes from the participant map, not from the contact found above.
        holder.nameView.setText((CharSequence) contactNames.get(message.getChatId()));
        holder.timeView.setText(DateFormatter.formatDate(message.getDate()));
        // Names appear only on incoming messages in group chats. GONE hides them in one-to-one
        // chats and on own messages, and takes up no space.
        if (chat.isGroup() && message.isIncoming()) {
            holder.nameView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setVisibility(View.GONE);
        }

        String key = message.getChatId();

        // Avatars are keyed by chat id, the same as names.
        Bitmap bitmap = (Bitmap) avatarBitmaps.get(key);
        if (bitmap == null) {
            holder.avatar.setImageBitmap(placeholderBitmap);
        } else {
            holder.avatar.setImageBitmap(bitmap);
        }
        // A new listener is attached on each bind, so a reused row's avatar acts on the message it
        // now shows.
        holder.avatar.setOnClickListener(new AvatarClickListener(this, contact, message));
    }

    private void setupMap(GoogleMap map, final LatLng latlng) {
        // Centres the map on the point at zoom level 13, with one marker and no zoom buttons.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 13));

        map.addMarker(new MarkerOptions().position(latlng));
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.getUiSettings().setZoomControlsEnabled(false);
    }

    /**
     * Paths containing the encrypted file extension go through the decrypting loader, with the
     * sender's bytes as salt and the chat id as storage number. All other paths go through
     * UrlImageViewHelper.
     */
    private View bindImageRow(int position, View row, ViewGroup parent, int layoutId) {
        ImageMessageHolder holder;
        if (row == null) {
            row = inflater.inflate(layoutId, parent, false);
            holder = new ImageMessageHolder();
            bindMessageViews(row, holder);
            holder.photoView = (ImageView) row.findViewById(R.id.image_content);
            row.setTag(holder);

        } else {
            holder = (ImageMessageHolder) row.getTag();
        }

        Message message = getMessage(position);
        bindMessageHeader(holder, message);

        // The media source is used as both the download key and the cache key on the encrypted
        // path.
        String key = message.getMedia().src;
        if (!key.contains(getContext().getString(R.string.encrypted_file_extension))) {
            UrlImageViewHelper.setUrlDrawable(holder.photoView, message.getMedia().src, new ChatImageLoadListener(this));
        } else {
            loadEncryptedImage(key, message.getSender().getBytes(), message.getChatId(), holder.photoView);
        }

        return row;
    }

    private View getMeImageView(int position, View row, ViewGroup parent) {
        return bindImageRow(position, row, parent, R.layout.row_layout_chat_me_image);
    }

    private View getOtherImageView(int position, View row, ViewGroup parent) {
        return bindImageRow(position, row, parent, R.layout.row_layout_chat_other_image);
    }

    private View getMeFileView(int position, View row, ViewGroup parent) {
        return bindFileRow(position, row, parent, R.layout.row_layout_chat_me_file);
    }

    /**
     * Shows one of three states, chosen by attachment status: 0 shows the progress view only, 1
     * the error view only, and 2 a link to the finished file. Status 3, and finished image files,
     * are handed over to location and image rows.
     */
    private View bindFileRow(int position, View row, ViewGroup parent, int layoutId) {
        TextMessageHolder holder;
        String fileName;
        if (row == null) {
            row = inflater.inflate(layoutId, parent, false);
            holder = new TextMessageHolder();
            bindMessageViews(row, holder);
            holder.progressView = row.findViewById(R.id.progress_layout);
            holder.errorView = row.findViewById(R.id.error);
            holder.textView = (TextView) row.findViewById(R.id.file_link);
            row.setTag(holder);
        } else {
            holder = (TextMessageHolder) row.getTag();
        }

        final Message message = getMessage(position);
        bindMessageHeader(holder, message);
        switch (attachmentManager.getStatus(message)) {
            case 0:
                holder.progressView.setVisibility(View.VISIBLE);
                holder.errorView.setVisibility(View.INVISIBLE);
                holder.textView.setVisibility(View.INVISIBLE);
                break;
            case 1:
                holder.progressView.setVisibility(View.INVISIBLE);
                holder.errorView.setVisibility(View.VISIBLE);
                holder.textView.setVisibility(View.INVISIBLE);
                break;
            case 2:
                fileName = attachmentManager.getDoneFilePath(message);
                //reuse image row layout
                if (fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".sdf")) {

                    boolean isMe = layoutId == R.layout.row_layout_chat_me_file;
                    // Records the image row kind on the message (3 for mine, 7 for others,
                    // matching getView). It then inflates a fresh row, since the reused row has a
                    // file layout.
                    message.setViewType(isMe ? 3 : 7);
                    return isMe ? getMeImageView(position, null, parent) : getOtherImageView(position, null, parent);
                }
                holder.progressView.setVisibility(View.INVISIBLE);
                holder.errorView.setVisibility(View.INVISIBLE);
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                holder.textView.setText(fileName);
                // Audio and video files get the play icon, and names containing ".voice" show the
                // voice-message label instead of the path.
                if (getFileType(fileName) == 2) {

                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.play_msg_icon, 0, 0, 0);
                    if (fileName.contains(".voice")) {
                        holder.textView.setText(getContext().getString(R.string.voice_message));
                    }
                } else {
                    holder.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.attachment_icon, 0, 0, 0);

                }
                // The full finished path is passed on, so the tap opens this exact file.
                holder.textView.setOnClickListener(new FileOpenClickListener(this, fileName));
                break;
            case 3:
                // Location attachments switch the message to kind 5 or 9 and build a fresh
                // location row, since the reused row has a file layout.
                boolean isMe = layoutId == R.layout.row_layout_chat_me_file;
                message.setViewType(isMe ? 5 : 9);
                return isMe ? getMeLocationView(position, null, parent) : getOtherLocationView(position, null, parent);
        }

        return row;
    }

    private View getOtherFileView(int position, View row, ViewGroup parent) {
        return bindFileRow(position, row, parent, R.layout.row_layout_chat_other_file);
    }

    private View getMeLocationView(int position, View row, ViewGroup parent) {
        return bindLocationRow(position, row, parent, R.layout.row_layout_chat_me_location);
    }

    private View getOtherLocationView(int position, View row, ViewGroup parent) {
        return bindLocationRow(position, row, parent, R.layout.row_layout_chat_other_location);
    }

    private View bindLocationRow(int position, View row, ViewGroup parent, int layoutId) {
        LocationMessageHolder holder;
        if (row == null) {
            row = inflater.inflate(layoutId, parent, false);
            holder = new LocationMessageHolder(getContext());
            bindMessageViews(row, holder);

            holder.mapView = (MapView) row.findViewById(R.id.map);
            row.setTag(holder);
            // showMap runs only when the row is first inflated, not when it is reused.
            holder.showMap();
        } else {
            holder = (LocationMessageHolder) row.getTag();
        }

        final Message message = getMessage(position);
        bindMessageHeader(holder, message);
        // A null location skips the map setup. setupMap also runs only when the holder already has
        // a GoogleMap.
        LatLng location = attachmentManager.getLocation(message);
        if (location != null) {
            holder.mapView.setTag(location);
            if (holder.googleMap != null) {
                setupMap(holder.googleMap, location);
            }
        }

        return row;
    }

    /**
     * Messages with media show the attachment label; all others show their text.
     */
    private View bindTextRow(int position, View row, ViewGroup parent, int layoutId) {
        StatusMessageHolder holder;
        if (row == null) {
            row = inflater.inflate(layoutId, parent, false);
            holder = new StatusMessageHolder();
            bindMessageViews(row, holder);
            holder.textView = (TextView) row.findViewById(R.id.message_content);
            row.setTag(holder);
        } else {
            holder = (StatusMessageHolder) row.getTag();
        }

        Message message = getMessage(position);
        bindMessageHeader(holder, message);
        if (message.getMedia() != null) {
            holder.textView.setText(getContext().getString(R.string.message_attachment));
        } else {
            holder.textView.setText(message.getText());
        }

        return row;
    }

    @Override
    public int getCount() {
        // This counts only loaded messages, which can be fewer than getTotalCount.
        return chat == null ? 0 : chat.getMessageCount();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every kind getItemViewType returns (0 to 9), because ListView requires each
        // view type to be below this count.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {

        // Example: with unloaded messages pending, position 0 gives 1 whatever its message is,
        // while position 3 gives that message's own kind.
        int type = 0;
        boolean hasPending = hasPendingMessages();
        if (position == 0 && hasPending) {
            type = 1;
        } else {
            type = getContentType(position);
        }

        return type;
    }

    /**
     * Types handled here: 0 empty, 1 loading, 2 to 5 for my text, image, file and location, 6 to 9
     * for others' text, image, file and location.
     */
    @Override
    public View getView(int position, View row, ViewGroup parent) {

        // A kind outside 0 to 9 returns the row passed in, unchanged.
        switch (getItemViewType(position)) {
            case 0:
                row = getEmptyView(row, parent);
                break;
            case 1:
                row = getLoadingView(row, parent);
                break;
            case 2:
                row = getMeTextView(position, row, parent);
                break;
            case 3:
                row = getMeImageView(position, row, parent);
                break;
            case 4:
                row = getMeFileView(position, row, parent);
                break;
            case 5:
                row = getMeLocationView(position, row, parent);
                break;
            case 6:
                row = getOtherTextView(position, row, parent);
                break;
            case 7:
                row = getOtherImageView(position, row, parent);
                break;
            case 8:
                row = getOtherFileView(position, row, parent);
                break;
            case 9:
                row = getOtherLocationView(position, row, parent);
                break;
        }

        return row;
    }

}
