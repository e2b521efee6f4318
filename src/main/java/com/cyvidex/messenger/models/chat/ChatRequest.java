/*
 * Holds one login or registration reply as a plain value object: the constructor sets every field
 * and nothing changes them afterwards. username and avatarColor have no getter and appear only in
 * toString.
 */
package com.cyvidex.messenger.models.chat;

/**
 * A login or registration reply as LoginParser fills it through ChatRequestBuilder; message is the
 * server's user_message.
 */
public class ChatRequest {
    private Boolean success;
    private String userId;
    private String username;
    private String firstName;
    private String lastName;
    private String email;
    private String avatar;
    private String avatarColor;
    private String message;

    public ChatRequest(Boolean success, String userId, String username, String firstName, String lastName,
                       String email, String avatar, String avatarColor, String message) {
        this.success = success;
        this.userId = userId;
        this.username = username;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.avatar = avatar;
        this.avatarColor = avatarColor;
        this.message = message;
    }

    public boolean isSuccess() {
        // success is unboxed here, so the parser must set it to a non-null value.
        return success;
    }

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getMessage() {
        return message;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public String toString() {
        // Lists every field, including the two that have no getter.
        return "ChatRequest: success " + success + ", userId " + userId + ", username " + username
                + ", name " + firstName + " " + lastName + ", email " + email + ", avatar " + avatar
                + ", avatar colour " + avatarColor + ", message " + message;
    }
}
