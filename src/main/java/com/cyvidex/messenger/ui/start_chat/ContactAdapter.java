/*
 * Backs the start-chat contact list: it binds each row to a contact, toggles selection on click,
 * and loads avatars in the background through a bitmap cache taken from the application object.
 * Rows are read by position from filteredContacts, while getSelectedContacts scans contacts, so
 * selections outside the current filtered list still count. Each avatar view carries its pending
 * load inside an AvatarDrawable, which lets loadAvatar skip a duplicate load for the same URI or
 * cancel an older one when a row is rebound.
 */
package com.cyvidex.messenger.ui.start_chat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvidex.messenger.MsgApp;
import com.cyvidex.messenger.R;
import com.cyvidex.messenger.models.ContactItem;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends ArrayAdapter {
    List<ContactItem> contacts = new ArrayList<>();
    List filteredContacts = new ArrayList();
    private Filter filter;
    private LayoutInflater inflater;
    private Bitmap placeholderAvatar;
    private LruCache bitmapCache;

    public ContactAdapter(Context context, List<ContactItem> list) {
        super(context, R.layout.row_layout_startchat, list);
        contacts = list;
        // Both lists start as the same instance that is also handed to the ArrayAdapter
        // superclass.
        filteredContacts = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        placeholderAvatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_pic_avatar);
        // Cache entries are keyed by the avatar URI string; getCachedBitmap returns null on a
        // miss.
        bitmapCache = MsgApp.getInstance().getBitmapCache();
    }

    private void bindViewHolder(ContactViewHolder viewHolder, View view, int position) {
        ContactItem contactItem = getContactItem(position);
        // A contact without a photo URI gets the placeholder at once, and one with a URI goes
        // through loadAvatar, which may show the placeholder while loading.
        if (contactItem.getPhotoUri() != null) {
            loadAvatar(viewHolder.avatarView, contactItem.getPhotoUri());
        } else {
            viewHolder.avatarView.setImageBitmap(placeholderAvatar);
        }
        viewHolder.checkBox.setChecked(contactItem.isHighlighted());
        viewHolder.nameView.setText(contactItem.getDisplayName());
        // A new listener on each bind ties both the row and its checkbox to the current contact,
        // so a recycled row never toggles the contact it showed earlier.
        ContactClickListener contactClickListener = new ContactClickListener(this, contactItem, viewHolder);
        view.setOnClickListener(contactClickListener);
        viewHolder.checkBox.setOnClickListener(contactClickListener);
    }

    /**
     * Returns false, loading nothing, only when a task is running for the same URI. Otherwise
     * any existing task is cancelled and the caller may load.
     */
    private boolean cancelPendingLoad(Uri imageUri, ImageView imageView) {
        boolean shouldLoad = true;
        ImageLoadTask avatarTask = getAvatarTask(imageView);
        if (avatarTask != null) {
            Uri scheduledUri = avatarTask.imageUri;
            boolean running = avatarTask.running;
            // A running task for the same URI is kept and no new load starts; a task for another
            // URI, or one no longer running, is cancelled first.
            if (scheduledUri != null && running && scheduledUri.compareTo(imageUri) == 0) {
                shouldLoad = false;
            } else {
                avatarTask.cancel(true);
            }
        }
        return shouldLoad;

    }

    public Bitmap getCachedBitmap(String key) {
        return (Bitmap) bitmapCache.get(key);
    }

    public ContactItem getContactItem(int position) {
        // Positions index filteredContacts, so getView, getItem and getCount all follow the same
        // list.
        return (ContactItem) filteredContacts.get(position);
    }

    public ImageLoadTask getAvatarTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AvatarDrawable) {
                return ((AvatarDrawable) drawable).getLoadTask();
            }
        }
        return null;
    }

    public List getSelectedContacts() {
        List list = new ArrayList();
        if (contacts != null) {
            // The full list is scanned, not the filtered one, so contacts picked before narrowing
            // the search are still returned; the result is never null.
            for (ContactItem contactItem : (List<ContactItem>) contacts) {
                if (contactItem.isHighlighted()) {
                    list.add(contactItem);
                }
            }

        }
        return list;
    }

    protected void loadAvatar(ImageView imageView, Uri imageUri) {
        if (cancelPendingLoad(imageUri, imageView)) {
            Bitmap bitmap = getCachedBitmap(imageUri.toString());
            if (bitmap != null) {
                // Setting the bitmap directly replaces any AvatarDrawable, so getAvatarTask
                // returns null for this view afterwards.
                imageView.setImageBitmap(bitmap);
            } else {
                ImageLoadTask loadAvatarTask = new ImageLoadTask(this, imageView, imageUri);
                // The drawable is set before execute, so a rebind during loading can find this
                // task through the view and cancel or keep it.
                imageView.setImageDrawable(new AvatarDrawable(this, Resources.getSystem(), placeholderAvatar, loadAvatarTask));
                loadAvatarTask.execute();

            }
        }

    }

    public void cacheBitmap(String key, Bitmap bitmap) {
        // The first bitmap stored under a key is kept, and later puts for that key are ignored.
        if (getCachedBitmap(key) == null)
            bitmapCache.put(key, bitmap);
    }

    @Override
    public int getCount() {
        return filteredContacts.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            // Created on first request and reused for later calls.
            filter = new ContactFilter(this);
        }
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return getContactItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder viewHolder;
        View view;
        // A null convertView means a fresh row: its holder is built once and stored as the tag,
        // which recycled rows read back below.
        if (convertView == null) {
            view = inflater.inflate(R.layout.row_layout_startchat, parent, false);
            viewHolder = new ContactViewHolder();
            viewHolder.avatarView = (ImageView) view.findViewById(R.id.item_avatar);
            viewHolder.nameView = (TextView) view.findViewById(R.id.item_text);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ContactViewHolder) convertView.getTag();
        }
        bindViewHolder(viewHolder, view, position);
        return view;
    }

}
