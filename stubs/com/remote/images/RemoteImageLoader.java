// Stand-in for the unserved image loader RemoteImageLoader: hands the request on to Picasso.
package com.remote.images;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class RemoteImageLoader {

    /** Shows the image at url in imageView, then reports it to callback. */
    public static void load(final ImageView imageView, final String url, final ImageLoadCallback callback) {
        Picasso.with(imageView.getContext()).load(url).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                callback.onImageLoaded(imageView, bitmap, url, true);
            }

            @Override
            public void onError() {
                callback.onImageLoaded(imageView, null, url, false);
            }
        });
    }
}
