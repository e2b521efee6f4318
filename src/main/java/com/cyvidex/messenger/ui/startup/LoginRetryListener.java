/*
 * Forwards the end of an avatar download to the login screen through onAvatarDownloaded, passing
 * no result.
 */
package com.cyvidex.messenger.ui.startup;

import com.cyvidex.messenger.network.tasks.DownloadAvatarCallback;

class LoginRetryListener implements DownloadAvatarCallback {
    final LoginActivity activity;

    LoginRetryListener(LoginActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onComplete() {
        activity.onAvatarDownloaded();
    }
}
