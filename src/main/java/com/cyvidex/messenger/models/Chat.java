/*
 * Holds one chat's id, members and loaded messages, with counters that callers set or that the
 * message mutators keep up. addMessage and removeMessage adjust totalMessages, while
 * getMessageCount reports only the loaded list size. Messages are matched by Message.equals, which
 * compares ids, so re-adding a known id replaces the stored message.
 */
package com.cyvidex.messenger.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Chat {
    private String chatId;
    private List<ChatMember> participants = new ArrayList<>();
    private List<Message> messages = new ArrayList<>();
    /**
     * Read only by isGroup and never derived from participants; set it with setParticipantCount.
     */
    private int participantCount = 0;
    private int unreadCount = 0;
    /**
     * Can exceed the loaded list: after setTotalMessages(50) with 10 loaded, one new addMessage
     * gives 51 here and 11 from getMessageCount.
     */
    private int totalMessages = 0;

    public int getMessageCount( ) {
        return messages == null ? 0 : messages.size();
    }


    public void setParticipantCount(int participantCount) {
        this.participantCount = participantCount;
    }

    /**
     * New ids are appended unsorted and bump totalMessages; a known id replaces the stored object,
     * then the list is sorted by numeric id and the tally stays; null is ignored.
     */
    public void addMessage( Message message ) {
        if ( messages == null ) {
            messages = new ArrayList<>();
            // A fresh list restarts the tally, dropping any total set earlier.
            totalMessages = 0;
        }

        if ( message != null && !messages.contains( message ) ) {
            messages.add( message );
            ++totalMessages;
        }
        else if ( message != null ) {
            messages.remove( message );
            messages.add( message );
            Collections.sort( messages );
        }
    }

    /**
     * Removes only the first message with that id, lowering totalMessages only on a match.
     */
    public void removeMessage( String messageId ) {
        if ( messages != null ) {
            for (Iterator<Message> itr = messages.iterator(); itr.hasNext(); ) {
                Message msg = itr.next();

                if ( msg.getMessageId().equals( messageId ) ) {
                    itr.remove();
                    --totalMessages;
                    break;
                }
            }
        }
    }

    public void updateMessage( String messageId, String text ) {
        if ( messages != null ) {
            for (Iterator<Message> itr = messages.iterator(); itr.hasNext(); ) {
                Message msg = itr.next();

                if ( msg.getMessageId().equals( messageId ) ) {
                    msg.setText( text );
                    break;
                }
            }
        }
    }

    public void setParticipants(List<ChatMember> participants) {
        this.participants = participants;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    /**
     * Counts members from participantCount, not participants.size(), so a group needs more than
     * two reported members.
     */
    public boolean isGroup() {
        return participantCount > 2;
    }

    public List<ChatMember> getParticipants() {
        return participants;
    }

    public void setTotalMessages(int totalMessages) {
        this.totalMessages = totalMessages;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public int getTotalMessages() {
        return totalMessages;
    }

    public String getChatId() {
        return chatId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        for (ChatMember p : participants) {
            sb.append( p.toString() + "\n" );
        }

        StringBuilder m = new StringBuilder();

        for (Message msg : messages == null ? Collections.<Message>emptyList() : messages) {
            m.append( msg.toString() + "\n" );
        }

        return "Chat:\n" +
                "\tTotal unread: " + unreadCount + "\n" +
                "\tTotal messages: " + totalMessages + "\n" +
                "\tMessages count: " + getMessageCount() + "\n" +
                "\tChatID: " + chatId + "\n" +
                "\tParticipants: " + sb.toString() + "\n" +
                "\tMessages: " + m.toString();
    }
}
