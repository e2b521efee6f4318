/*
 * Receives the parsed login reply, or null when login could not complete.
 */
package com.cyvidex.messenger.network.tasks;

import com.cyvidex.messenger.models.chat.ChatRequest;

public interface LoginCallback {

    void onResult(ChatRequest result);
}
