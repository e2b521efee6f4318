// Stand-in for the unserved image loader's callback interface.
package com.remote.images;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageLoadCallback {
    /** Called on the main thread; bitmap is null and completed false when loading failed. */
    void onImageLoaded(ImageView imageView, Bitmap bitmap, String url, boolean completed);
}
