/*
 * Receives whether the request to the voisc endpoint completed without error.
 */
package com.cyvidex.messenger.network.tasks;

public interface VoiscCallback {

    void onResult(Boolean result);
}
