package com.cyvidex.messenger.models.chat;

/**
 * Collects the optional fields of a ChatRequest; only enabled is required, everything else stays
 * null until set.
 */
public class ChatRequestBuilder {

    private Boolean enabled;
    private String name;
    private String description;
    private String body;
    private String address;
    private String url;
    private String type;
    private String category;
    private String extra;

    /**
     * The optional fields start as null, so build() passes null for any field no with* method has
     * set.
     */
    public ChatRequestBuilder(Boolean enabled) {
        this.enabled = enabled;
        this.name = null;
        this.description = null;
        this.body = null;
        this.address = null;
        this.url = null;
        this.type = null;
        this.category = null;
        this.extra = null;
    }

    /**
     * Arguments are passed positionally and must stay in the order the ChatRequest constructor
     * expects. Each call creates a new request from the current values.
     */
    public ChatRequest build() {
        return new ChatRequest(enabled, name, description, body, address, url, type, category, extra);
    }

    /**
     * Each with* method returns this so calls can be chained; calling one twice keeps the last
     * value.
     */
    public ChatRequestBuilder withName(String name) {
        this.name = name;

        return this;
    }

    public ChatRequestBuilder withDescription(String description) {
        this.description = description;

        return this;
    }

    public ChatRequestBuilder withBody(String body) {
        this.body = body;

        return this;
    }

    public ChatRequestBuilder withAddress(String address) {
        this.address = address;

        return this;
    }

    public ChatRequestBuilder withUrl(String url) {
        this.url = url;

        return this;
    }

    public ChatRequestBuilder withType(String type) {
        this.type = type;

        return this;
    }

    public ChatRequestBuilder withCategory(String category) {
        this.category = category;

        return this;
    }

    public ChatRequestBuilder withExtra(String extra) {
        this.extra = extra;

        return this;
    }
}
