/*
 * Deletes a chat on the server using the stored credentials and, once the server confirms, removes
 * its local chat tracker entry. onPreExecute either reports an immediate offline failure or calls
 * onStarted. The background result then goes to onResult on the main thread.
 */
package com.cyvidex.messenger.network.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.contacts.ChatTrackerManager;
import com.cyvidex.messenger.utils.Preferences;

import httplib.request.ApiRequestBuilder;
import httplib.util.NetworkUtils;

public class RemoveChatTask extends AsyncTask<Void, Void, Boolean> {

    private final Context context;
    private final String chatId;
    private final RemoveChatCallback callback;

    public RemoveChatTask(Context context, String chatId, RemoveChatCallback callback) {
        this.context = context;
        this.chatId = chatId;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return removeChat(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onRemoveResult(result);
    }

    protected Boolean removeChat(Void... params) {
        // Defaults to false, so any exception reports failure.
        Boolean result = false;

        try {
            ApiRequestBuilder requestBuilder = new ApiRequestBuilder(context.getString(R.string.main_end_point));
            requestBuilder.addParam("cmd", "removeChat");
            requestBuilder.addParam("username", Preferences.getUsername(context));
            requestBuilder.addParam("password", Preferences.getPassword(context));
            requestBuilder.addParam("chatId", chatId);
            String xml = requestBuilder.execute();

            // Success is a plain substring test on the XML reply; any other content, such as
            // <success>0</success>, counts as failure.
            result = xml.contains("<success>1</success>");

            // Delete ChatTracker
            if (result) ChatTrackerManager.deleteChat(context, chatId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    protected void onRemoveResult(Boolean result) {
        callback.onResult(result);
    }

    @Override
    protected void onPreExecute() {
        // Exactly one of onResult(false) or onStarted fires here, and cancelling keeps
        // onPostExecute from sending a second result.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            this.cancel(true);
            callback.onResult(false);
        } else {
            callback.onStarted();
        }

        super.onPreExecute();
    }
}
