/*
 * Runs in three AsyncTask steps. onPreExecute shows a spinner dialog whose cancel reaches this
 * task through TaskCancelListener. doInBackground fetches the image named by the activity's
 * imageUrl. onPostExecute closes the dialog and puts the bitmap into the activity's image view and
 * bitmap field. The URL, username and salt come from the activity's fields, so they must be set
 * before execute.
 */
package com.cyvidex.messenger.ui.chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.network.Downloader;
import com.macate.crypto.DecryptResult;
import com.macate.crypto.PayloadCipher;
import com.macate.crypto.SaltedKeySource;

/**
 * Loads the viewer's image behind a cancelable wait dialog: encrypted images are downloaded and
 * decrypted as BitmapLoadTask does, others are downloaded as they are.
 */
class ProgressTask extends AsyncTask<String, Void, Bitmap> {
    private final Context context;
    final ImageViewActivity activity;
    private ProgressDialog progressDialog;

    ProgressTask(Context context, ImageViewActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setCancelable(true);
        // Back cancels the task; a touch outside the dialog does not.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setOnCancelListener(new TaskCancelListener(this));
        progressDialog.show();
    }

    /**
     * Returns null on any failure, or when the decrypted payload is no image (type 3).
     */
    @Override
    protected Bitmap doInBackground(String... params) {
        try {
            // Only URLs that contain the encrypted extension are decrypted; sendPayload gives
            // uploads that extension.
            if (!activity.imageUrl.contains(context.getString(R.string.encrypted_file_extension))) {
                return Downloader.downloadBitmap(activity.imageUrl, 1);
            }
            byte[] encrypted = Downloader.downloadBytes(context, activity.imageUrl);
            // Built from the activity's username and salt; if the result is null, has no message,
            // or is not of the image type, the method falls through to null.
            SaltedKeySource key = new SaltedKeySource(activity.username.getBytes(), activity.salt);
            DecryptResult result = PayloadCipher.decrypt(key, encrypted);
            if (result != null && result.getMessage() != null && result.getMessage().getType() == 3) {
                byte[] data = result.getData();
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        progressDialog.dismiss();
        // On null the dialog still closes and the view keeps whatever it showed before.
        if (bitmap != null) {
            activity.bitmap = bitmap;
            ((ImageView) activity.findViewById(R.id.image_content)).setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onCancelled() {
        // A cancelled task skips onPostExecute, so the dialog is closed here instead.
        progressDialog.dismiss();
    }
}
