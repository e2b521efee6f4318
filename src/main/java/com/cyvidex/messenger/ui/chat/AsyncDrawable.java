/*
 * Empty placeholder drawable that an ImageView shows while a BitmapLoadTask decodes its image, so
 * ChatAdapter can find that task from the view. The weak reference does not keep the task alive.
 */
package com.cyvidex.messenger.ui.chat;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class AsyncDrawable extends BitmapDrawable {
    final ChatAdapter owner;
    private final WeakReference taskRef;

    public AsyncDrawable(ChatAdapter owner, Resources res, BitmapLoadTask task) {
        super(res, (Bitmap) null);
        this.owner = owner;
        taskRef = new WeakReference(task);
    }

    public BitmapLoadTask getTask() {
        return (BitmapLoadTask) taskRef.get();
    }
}
