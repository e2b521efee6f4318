/*
 * ChatAdapter passes this to UrlImageViewHelper.setUrlDrawable for image rows whose source is not
 * encrypted; the stored adapter reference goes unused by the callback.
 */
package com.cyvidex.messenger.ui.chat;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;

/**
 * Callback for UrlImageViewHelper image rows; onLoaded does nothing.
 */
class ChatImageLoadListener implements UrlImageViewCallback {
    final ChatAdapter owner;

    ChatImageLoadListener(ChatAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
    }
}
