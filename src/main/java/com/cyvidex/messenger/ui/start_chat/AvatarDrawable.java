/*
 * A placeholder bitmap shown in an avatar ImageView while an image load runs, holding a weak
 * reference to that load task so the adapter can find, compare or cancel it through the view's
 * drawable.
 */
package com.cyvidex.messenger.ui.start_chat;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class AvatarDrawable extends BitmapDrawable {
    final ContactAdapter adapter;
    private final WeakReference taskRef;

    public AvatarDrawable(ContactAdapter adapter, Resources resources, Bitmap bitmap,
                          ImageLoadTask loadAvatarTask) {
        super(resources, bitmap);
        this.adapter = adapter;
        this.taskRef = new WeakReference(loadAvatarTask);
    }

    public ImageLoadTask getLoadTask() {
        // Returns null once the task has been collected, which callers treat as no pending load.
        return (ImageLoadTask) this.taskRef.get();
    }
}
