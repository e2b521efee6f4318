// Stand-in for the unserved bitmap helper BitmapCropper (the code also named it lib.util and
// common.util): cropping, scaling and sampled decoding, plus the dp to px conversion.
package util.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapCropper {

    /** The centre square of source, scaled to size x size. */
    public static Bitmap crop(Bitmap source, int size) {
        return ThumbnailUtils.extractThumbnail(source, size, size);
    }

    /** source scaled to the given height, keeping its aspect ratio. */
    public static Bitmap scaleToHeight(Bitmap source, int height) {
        int width = Math.round(source.getWidth() * (float) height / source.getHeight());
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /** Decodes the image at uri, halving it until neither side exceeds maxDim. */
    public static Bitmap decodeSampled(Context context, Uri uri, int maxDim) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        while (options.outWidth / options.inSampleSize > maxDim || options.outHeight / options.inSampleSize > maxDim) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** Density-independent pixels to pixels on this device's screen. */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
