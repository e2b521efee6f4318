/*
 * Signals that logout, including local cleanup when requested, has finished.
 */
package com.cyvidex.messenger.network.tasks;

public interface LogoutCallback {

    void onComplete();
}
