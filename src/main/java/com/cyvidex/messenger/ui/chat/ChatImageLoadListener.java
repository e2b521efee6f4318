package com.cyvidex.messenger.ui.chat;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.remote.images.ImageLoadCallback;

/**
 * Callback for RemoteImageLoader image rows; onImageLoaded does nothing.
 */
class ChatImageLoadListener implements ImageLoadCallback {
    final ChatAdapter owner;

    ChatImageLoadListener(ChatAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onImageLoaded(ImageView imageView, Bitmap bitmap, String url, boolean completed) {
    }
}
