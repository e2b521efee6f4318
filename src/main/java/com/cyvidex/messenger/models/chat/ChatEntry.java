package com.cyvidex.messenger.models.chat;

import com.cyvidex.messenger.models.Chat;

/**
 * Pairs a Chat with its validity flag and its chat id.
 */
public class ChatEntry {

    private Boolean valid;
    private String chatId;
    private Chat chat;

    /**
     * All three values are fixed at construction; no setters exist.
     */
    public ChatEntry(Boolean valid, String chatId, Chat chat) {
        this.valid = valid;
        this.chatId = chatId;
        this.chat = chat;
    }

    public Chat getChat ()
    {
        return this.chat;
    }

    public Boolean getValid() {
        return valid;
    }
}
