package com.cyvidex.messenger.models.chat;

/**
 * A login or registration reply in ChatRequestBuilder's generic slots, as LoginParser fills them:
 * name = user id, description = username, body = first name, address = last name, url = email,
 * type = avatar URL, category = avatar colour, extra = the server's user_message.
 */
public class ChatRequest {
    private Boolean enabled;
    private String name;
    private String description;
    private String body;
    private String address;
    private String url;
    private String type;
    private String category;
    private String extra;

    public ChatRequest(Boolean enabled, String name, String description, String body, String address,
                       String url, String type, String category, String extra) {
        this.enabled = enabled;
        this.name = name;
        this.description = description;
        this.body = body;
        this.address = address;
        this.url = url;
        this.type = type;
        this.category = category;
        this.extra = extra;
    }

    public boolean isSuccess() {
        return enabled;
    }

    public String getUserId() {
        return name;
    }

    public String getFirstName() {
        return body;
    }

    public String getLastName() {
        return address;
    }

    public String getEmail() {
        return url;
    }

    public String getMessage() {
        return extra;
    }

    public String getData() {
        return type;
    }

    @Override
    public String toString() {
        return "ChatRequest: success " + enabled + ", userId " + name + ", username " + description
                + ", name " + body + " " + address + ", email " + url + ", avatar " + type
                + ", avatar colour " + category + ", message " + extra;
    }
}
