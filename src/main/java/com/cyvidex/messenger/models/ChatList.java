/*
 * Holds a list of chats with a separately set totalChats figure that need not equal the list size;
 * toString prints that total, then each chat's own text on its own line.
 */
package com.cyvidex.messenger.models;

import java.util.List;

public class ChatList {
    private int totalChats;
    private List<Chat> chats;

    public int getTotalChats( ) {
        return totalChats;
    }

    public void setTotalChats(int totalChats) {
        this.totalChats = totalChats;
    }

    public void setChats(List<Chat> chats) {
        this.chats = chats;
    }

    public List<Chat> getChats() {
        return chats;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        for (Chat c : chats) {
            sb.append( c.toString() + "\n" );
        }

        return "Chats: \n" +
                "\tTotal Chats: " + totalChats + "\n" + sb.toString();
    }
}
