/*
 * Downloads the user's avatar in the background into the app's avatar file, then tells the caller
 * through DownloadAvatarCallback. The file is deleted when there is no URL or the download fails,
 * so an old avatar never survives a failed refresh. The callback carries no result, so callers
 * learn the outcome from whether the file exists.
 */
package com.cyvidex.messenger.network.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cyvidex.messenger.MsgApp;
import com.cyvidex.messenger.network.Downloader;

import httplib.util.NetworkUtils;

public class DownloadAvatarTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final String url;
    private final DownloadAvatarCallback callback;

    public DownloadAvatarTask(Context context, String url, DownloadAvatarCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return downloadAvatar(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onDownloadComplete(result);
    }

    protected Void downloadAvatar(Void... params) {
        Log.d("DownloadAvatarTask", "in download avatar, url: " + url);
        // A null or empty URL means there is no avatar, so any previously saved file is deleted.
        if (url == null || url.isEmpty()) {
            context.deleteFile(MsgApp.getAvatarFileName());
        } else if (!Downloader.downloadFile(context, url, MsgApp.getAvatarFileName())) {
            context.deleteFile(MsgApp.getAvatarFileName());
        }

        return null;
    }

    protected void onDownloadComplete(Void result) {
        callback.onComplete();
    }

    @Override
    protected void onPreExecute() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            this.cancel(true);
            callback.onComplete();
        }

        super.onPreExecute();
    }
}
