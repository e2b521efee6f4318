/*
 * Loads a contact's photo off the UI thread and decodes it. It passes the photo to
 * BitmapCropper.crop with half its height, and caches the result in the adapter under the URI
 * string. onPostExecute then shows the bitmap only if the ImageView still maps to this same task
 * through the adapter's getAvatarTask. The view is held through a WeakReference, so a pending load
 * does not keep a discarded view reachable.
 */
package com.cyvidex.messenger.ui.start_chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import util.common.BitmapCropper;

import com.cyvidex.messenger.contacts.ContactsHelper;

class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
    final ContactAdapter adapter;
    public final Uri imageUri;
    public boolean running = false;
    private final WeakReference<ImageView> imageViewRef;

    public ImageLoadTask(ContactAdapter _adapter, ImageView imageView, Uri _imageUri) {
        adapter = _adapter;
        imageViewRef = new WeakReference<>(imageView);
        imageUri = _imageUri;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // Set to true when background work starts; nothing in this class sets it back to false.
        running = true;
        InputStream inputStream = ContactsHelper.openContactPhoto(adapter.getContext(), imageUri);
        // If the photo cannot be decoded, avatar is null. The checks below then skip cropping and
        // caching, and nothing is shown.
        Bitmap avatar = BitmapFactory.decodeStream(inputStream);
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (avatar != null) {
            // For a photo 200 pixels tall, the second argument is 100.
            avatar = BitmapCropper.crop(avatar, (avatar.getHeight())/2);
        }
        if (avatar != null) {
            adapter.cacheBitmap(imageUri.toString(), avatar);
        }
        return avatar;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A cancelled task shows nothing, but a bitmap it already cached stays in the adapter's
        // cache.
        if (isCancelled()) {
            bitmap = null;
        }
        if (imageViewRef != null && bitmap != null) {
            // get() returns null once the view has been garbage-collected; the check below covers
            // that case.
            final ImageView imageView = imageViewRef.get();
            // only set the bitmap if the view has not been recycled for another task
            final ImageLoadTask bitmapWorkerTask = adapter.getAvatarTask(imageView);
            if (this == bitmapWorkerTask && imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
