/*
 * Receives whether GCM registration succeeded and its ID was stored.
 */
package com.cyvidex.messenger.network.tasks;

public interface GcmRegisterCallback {

    void onResult(Boolean result);
}
