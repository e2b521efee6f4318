/*
 * Receives the parsed registration reply, or null when registration failed to complete.
 */
package com.cyvidex.messenger.network.tasks;

import com.cyvidex.messenger.models.chat.ChatRequest;

public interface RegistrationCallback {

    void onResult(ChatRequest result);
}
