/*
 * Holder pairing a success flag with a message, both set once in the constructor and only read
 * afterwards.
 */
package com.cyvidex.messenger.models.chat;

public class ChatStatus {
    private Boolean success;
    private String message;

    public ChatStatus(Boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
