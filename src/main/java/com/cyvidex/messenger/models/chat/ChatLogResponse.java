/*
 * Response holder with a success flag and a ChatList, exposed through getters and setters, plus a
 * chat count that tolerates a missing list and a multi-line text form.
 */
package com.cyvidex.messenger.models.chat;

import com.cyvidex.messenger.models.ChatList;

public class ChatLogResponse {

    private Boolean success;
    private ChatList chats;

    /**
     * @return The success
     */
    public Boolean getSuccess() {
        return success;
    }

    /**
     * @param chats The chats
     */
    public void setChats(ChatList chats) {
        this.chats = chats;
    }

    /**
     * @param success The success
     */
    public void setSuccess(Boolean success) {
        this.success = success;
    }

    /**
     * @return The chats
     */
    public ChatList getChats() {
        return chats;
    }

    /**
     * Returns 0 while chats is unset, otherwise the ChatList's own getTotalChats value.
     */
    public int getChatCount() {
        return chats == null ? 0 : chats.getTotalChats();
    }

    @Override
    public String toString() {
        // Fields are joined by string concatenation, so an unset success or chats field prints as
        // null.
        return "ChatLogResponse: " + "\n" +
                "\tSuccess: " + success + "\n" +
                "\tChats: " + chats;
    }
}
