/*
 * Reports when chat removal starts and whether the server confirmed it.
 */
package com.cyvidex.messenger.network.tasks;

public interface RemoveChatCallback {

    void onStarted();

    void onResult(Boolean result);
}
