/*
 * Lets a password-reset request report success, or an error with its cause.
 */
package com.cyvidex.messenger.network.tasks;

public interface ForgotPasswordCallback {

    void onSuccess();

    void onError(boolean networkFailure);
}
