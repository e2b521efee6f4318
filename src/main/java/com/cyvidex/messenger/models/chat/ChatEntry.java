package com.cyvidex.messenger.models.chat;

import com.cyvidex.messenger.models.Chat;

/**
 * Pairs a Chat log with its validity flag and a title.
 */
public class ChatEntry {

    private Boolean valid;
    private String title;
    private Chat log;

    /**
     * All three values are fixed at construction; no setters exist.
     */
    public ChatEntry(Boolean valid, String title, Chat log) {
        this.valid = valid;
        this.title = title;
        this.log = log;
    }

    public Chat getLog ()
    {
        return this.log;
    }

    public Boolean getValid() {
        return valid;
    }
}
