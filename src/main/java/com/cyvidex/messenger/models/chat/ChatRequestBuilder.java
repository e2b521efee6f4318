/*
 * Fluent builder for ChatRequest: the constructor takes success, each with-method sets one field
 * and returns the same builder for chaining, and build hands all nine values to the ChatRequest
 * constructor.
 */
package com.cyvidex.messenger.models.chat;

/**
 * Collects the optional fields of a ChatRequest; only success is required, everything else stays
 * null until set.
 */
public class ChatRequestBuilder {

    private Boolean success;
    private String userId;
    private String username;
    private String firstName;
    private String lastName;
    private String email;
    private String avatar;
    private String avatarColor;
    private String message;

    public ChatRequestBuilder(Boolean success) {
        this.success = success;
        this.userId = null;
        this.username = null;
        this.firstName = null;
        this.lastName = null;
        this.email = null;
        this.avatar = null;
        this.avatarColor = null;
        this.message = null;
    }

    public ChatRequest build() {
        // Argument order must match the ChatRequest constructor's parameters; all but success are
        // Strings, so a swapped pair still compiles. build can be called again, and each call
        // makes a new ChatRequest from the current values.
        return new ChatRequest(success, userId, username, firstName, lastName, email, avatar, avatarColor, message);
    }

    /**
     * Calling a with-method twice keeps the last value, and passing null clears that field again.
     */
    public ChatRequestBuilder withUserId(String userId) {
        this.userId = userId;

        return this;
    }

    public ChatRequestBuilder withUsername(String username) {
        this.username = username;

        return this;
    }

    public ChatRequestBuilder withFirstName(String firstName) {
        this.firstName = firstName;

        return this;
    }

    public ChatRequestBuilder withLastName(String lastName) {
        this.lastName = lastName;

        return this;
    }

    public ChatRequestBuilder withEmail(String email) {
        this.email = email;

        return this;
    }

    public ChatRequestBuilder withAvatar(String avatar) {
        this.avatar = avatar;

        return this;
    }

    public ChatRequestBuilder withAvatarColor(String avatarColor) {
        this.avatarColor = avatarColor;

        return this;
    }

    public ChatRequestBuilder withMessage(String message) {
        this.message = message;

        return this;
    }
}
