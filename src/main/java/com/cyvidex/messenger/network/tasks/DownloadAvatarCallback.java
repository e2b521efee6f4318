/*
 * Notifies the caller once an avatar download attempt has finished, whatever its outcome.
 */
package com.cyvidex.messenger.network.tasks;

public interface DownloadAvatarCallback {

    void onComplete();
}
