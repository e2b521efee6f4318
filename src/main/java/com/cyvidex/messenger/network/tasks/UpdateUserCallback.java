/*
 * Receives whether the server accepted the profile update.
 */
package com.cyvidex.messenger.network.tasks;

public interface UpdateUserCallback {

    void onResult(boolean result);
}
