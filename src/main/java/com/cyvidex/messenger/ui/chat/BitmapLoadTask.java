/*
 * Background job that downloads an encrypted image, decrypts it with a key built from a username
 * and a salt, and decodes it into a Bitmap. The Bitmap is stored in ChatAdapter's shared cache and
 * shown in the ImageView the task was started for. doInBackground does the download and decryption
 * off the main thread, and onPostExecute applies the result on it. The view is held weakly, so a
 * discarded row is not kept in memory. ChatAdapter.shouldLoadImage reads imageKey to tell whether
 * a view already has a task running for the same image.
 */
package com.cyvidex.messenger.ui.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.cyvidex.messenger.network.Downloader;
import com.macate.crypto.DecryptResult;
import com.macate.crypto.Message;
import com.macate.crypto.PayloadCipher;
import com.macate.crypto.SaltedKeySource;

import java.lang.ref.WeakReference;

class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private final WeakReference viewRef;
    final ChatAdapter owner;
    String imageKey;
    byte[] salt;
    String username;

    public BitmapLoadTask(ChatAdapter owner,String imageKey, ImageView imageView, byte[] salt, String username) {
        this.owner = owner;
        this.imageKey = imageKey;
        this.salt = salt;
        viewRef = new WeakReference(imageView);
        this.username = username;
    }

    /**
     * Returns null on any thrown exception, on a failed decryption, on missing metadata or on a
     * non-image type. onPostExecute then leaves the view unchanged.
     */
    protected Bitmap decodeImage(Void... params) {
        try {
            // download the encrypted image
            byte[] encryptedImageData = Downloader.downloadBytes(owner.getContext(), imageKey);

            // use payload cipher to decrypt
            SaltedKeySource saltedKeySource = new SaltedKeySource(this.username.getBytes(), salt);
            // A null result means decryption did not succeed; control falls through to the final
            // return null.
            DecryptResult decryptResult = PayloadCipher.decrypt(saltedKeySource, encryptedImageData);
            if (decryptResult != null) {
                Message metaData = decryptResult.getMessage();

                // make sure that meta data is not null, and that it is of the image type
                if (metaData != null && metaData.getType() == 3) {
                    byte[] decompressed = decryptResult.getData();
                    Log.d(owner.TAG, "image data length is " + decompressed.length);
                    Log.d(owner.TAG, "" + decompressed.toString());
                    int width = metaData.getWidth();
                    int height = metaData.getHeight();

                    Log.d(owner.TAG, "width = " + width + "; height = " + height);

                    BitmapFactory.Options bmpOpt = new BitmapFactory.Options();
                    bmpOpt.outWidth = width;
                    bmpOpt.outHeight = height;

                    Bitmap bitmap = BitmapFactory.decodeByteArray(decompressed, 0, decompressed.length, bmpOpt);

                    Log.d(owner.TAG, "decoded bitmap is " + ((bitmap == null) ? "null" : "not null"));

                    // The bitmap is cached before it is returned, so later rows with the same key
                    // are served from memory without a new download; cacheBitmap skips a null
                    // bitmap.
                    owner.cacheBitmap(imageKey, bitmap);
                    return bitmap;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void showBitmap(Bitmap bitmap) {
        if (viewRef != null && bitmap != null) {

            // The row may be gone by the time decoding ends; in that case the bitmap exists only
            // in the cache.
            final ImageView imageView = (ImageView) viewRef.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    // Decode image in background.
    protected Bitmap doInBackground(Void... params) {
        return decodeImage(params);
    }

    /**
     * AsyncTask does not call this after cancel(true) from ChatAdapter.shouldLoadImage; it calls
     * onCancelled instead. So a cancelled task does not put its image into a row that now shows
     * another message.
     */
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showBitmap(bitmap);
    }
}
