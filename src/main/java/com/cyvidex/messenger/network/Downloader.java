/*
 * Fetches a URL over HttpURLConnection and returns the body as a decoded Bitmap, as a file in
 * app-private storage, or as a byte array. Each method runs the same loop: install a default TLS
 * socket factory, open and connect, and follow 301 or 302 responses by hand through the Location
 * header until another status arrives. Errors are logged or printed rather than thrown, so callers
 * see null or false. The default SSL socket factory is static, so replacing it on every attempt
 * affects every HttpsURLConnection created afterwards in the process.
 */
package com.cyvidex.messenger.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class Downloader {

    private final static HostnameVerifier allowAllHosts = new AllowAllHostnameVerifier();

    /**
     * Returns null on any IOException, including an error status, since getInputStream then
     * throws. sampleSize becomes inSampleSize, so 4 decodes at a quarter of the width and height,
     * one sixteenth of the pixels. decodeStream also yields null when the bytes are not an image.
     */
    public static Bitmap downloadBitmap(String url, int sampleSize) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        try {
            boolean redirect = false;
            do {
                URL urlObj = new URL(url);
                installSslSocketFactory();
                conn = (HttpURLConnection) urlObj.openConnection();
                conn.setInstanceFollowRedirects(true);
                conn.setDoInput(true);
                conn.connect();
                int status = conn.getResponseCode();
                // A 301 or 302 that the connection returns instead of following is followed here
                // through Location. A missing header gives new URL(null), which throws
                // MalformedURLException, an IOException, so the method returns null.
                if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM) {
                    redirect = true;
                    url = conn.getHeaderField("Location");
                    conn.disconnect();
                } else {
                    redirect = false;
                }
            } while (redirect);
            inputStream = conn.getInputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Cleanup sits in finally so the stream and connection are released on success and on
            // failure; errors while closing are swallowed.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {}
        }
        return bitmap;
    }

    private static void installSslSocketFactory() {
        // Install a TLS socket factory that uses the platform's default certificate validation
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform's default ones.
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the body under localFile in app-private storage, replacing any existing contents;
     * returns true only when the final status is 200 and the whole body was copied.
     */
    public static boolean downloadFile(Context context, String address, String localFile) {
        InputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection conn = null;
        // success starts true and is cleared by a non-200 status or an exception; it gates both
        // the copy and the completion log.
        boolean success = true;
        String url = null;
        Log.d("downloader", "downloading file");
        try {
            url = address;
            boolean redirect = false;
            do {
                URL urlObj = new URL(url);
                installSslSocketFactory();
                conn = (HttpURLConnection) urlObj.openConnection();
                conn.setInstanceFollowRedirects(true);
                conn.connect();
                int status = conn.getResponseCode();
                if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM) {
                    redirect = true;
                    url = conn.getHeaderField("Location");
                    conn.disconnect();
                } else if (status != HttpURLConnection.HTTP_OK) {
                    Log.e("downloader", "bad download response = " + conn.getResponseCode());
                    success = false;
                    break;
                } else {
                    redirect = false;
                }
            } while (redirect);
            if (success) {
                input = conn.getInputStream();
                output = context.openFileOutput(localFile, Context.MODE_PRIVATE);
                // Copies in 4096-byte chunks; read returns -1 at the end of the stream and may
                // fill less than the buffer, hence write(buffer, 0, count).
                int bufferSize = 1024 * 4;
                byte[] buffer = new byte[bufferSize];
                int count;
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
            }
        } catch (Exception e) {
            // A failure after openFileOutput leaves the bytes already written in the file, while
            // the method returns false.
            success = false;
            Log.e("downloader", "failed to download file from url = " + url, e);
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {}
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (success) {
            Log.d("downloader", "download completed");
        }
        return success;
    }

    /**
     * Same connection and redirect flow as downloadFile, but the body is collected in memory;
     * returns null whenever that flow fails.
     */
    public static byte[] downloadBytes(Context context, String url) {
        InputStream input = null;
        ByteArrayOutputStream output = null;
        HttpURLConnection conn = null;
        boolean success = true;
        Log.d("downloader", "downloading file");
        try {
            boolean redirect = false;
            do {
                URL urlObj = new URL(url);
                installSslSocketFactory();
                conn = (HttpURLConnection) urlObj.openConnection();
                conn.setInstanceFollowRedirects(true);
                conn.connect();
                int status = conn.getResponseCode();
                if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM) {
                    redirect = true;
                    url = conn.getHeaderField("Location");
                    conn.disconnect();
                } else if (status != HttpURLConnection.HTTP_OK) {
                    Log.e("downloader", "bad download response = " + conn.getResponseCode());
                    success = false;
                    break;
                } else {
                    redirect = false;
                }
            } while (redirect);
            if (success) {
                input = conn.getInputStream();
                output = new ByteArrayOutputStream();
                int bufferSize = 1024 * 4;
                byte[] buffer = new byte[bufferSize];
                int count;
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
            }
        } catch (Exception e) {
            success = false;
            Log.e("downloader", "failed to download file from url = " + url, e);
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {}
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (success) {
            Log.d("downloader", "download completed");
        }
        // ByteArrayOutputStream.close has no effect, so toByteArray still returns the collected
        // bytes after finally closed it; output is non-null whenever success is still true here.
        return success ? output.toByteArray() : null;
    }
}
