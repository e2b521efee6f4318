/*
 * Turns a Chat into the fields a chat-list row shows: the contact to display, day and time labels
 * and text of the newest message, and the unread count. Every label is computed once in the
 * constructor, so later changes to the Chat are not reflected in them. Previews sort newest chat
 * first by each chat's highest numeric message id, and are equal when their chat ids match.
 */
package com.cyvidex.messenger.models;

import android.content.Context;

import com.cyvidex.messenger.R;
import com.cyvidex.messenger.utils.Preferences;
import app.util.DateFormatter;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ChatPreview implements Comparable, Comparator {
    private Context context;
    private Chat chat;
    private List<ChatMember> participants;
    private List<Message> messages;
    private String chatId;
    private String avatar;
    private String contactId;
    private String name;
    private String dayLabel;
    private String timeLabel;
    private String lastMessage;
    private int unreadCount = 0;

    /**
     * Expects at least one participant and one message, with numeric message ids; otherwise the
     * lookups below throw out of this constructor.
     */
    public ChatPreview( Context context, Chat chat ) {
        this.context = context;
        this.chat = chat;
        this.participants = chat.getParticipants();
        this.messages = chat.getMessages();
        this.chatId = chat.getChatId();
        this.unreadCount = chat.getUnreadCount();

        populateFields();
    }

    private void populateFields() {
        ChatMember own = findOwnParticipant();
        ChatMember other = findOtherParticipant();
        Message msg = findLatestMessage();

        // A date that cannot be parsed or formatted leaves both labels empty instead of failing
        // the whole preview.
        try {
            Date d = DateFormatter.parse( msg.getDate() );
            dayLabel = DateFormatter.format( d, "EEE, MMM dd" );
            timeLabel = DateFormatter.format( d, "hh:mm aa" );
        } catch (Exception e) {
            e.printStackTrace();
            dayLabel = "";
            timeLabel = "";
        }

        // Shows own unless it is the logged-in user: own is the first self-flagged member, or the
        // first member when none is flagged, so it may be someone else.
        if ( !own.getUsername().equals( Preferences.getUsername( context ) ) ) {
            avatar = own.getAvatar();
            contactId = own.getUsername();
            name = own.getFirstName() + " " + own.getLastName();
            if ( name.trim().isEmpty() ) name = own.getUsername();
        }
        else {
            avatar = other.getAvatar();
            contactId = other.getUsername();
            name = other.getFirstName() + " " + other.getLastName();
            if ( name.trim().isEmpty() ) name = other.getUsername();
        }

        // Fallback order for the title is full name, then username, then the localized unknown
        // label.
        if ( name.trim().isEmpty() ) name = context.getString( R.string.Unknown );

        // Any attached media replaces the preview text with a generic attachment label.
        if ( msg.getMedia() != null ) {
            lastMessage = context.getString( R.string.message_attachment );
        }
        else {
            lastMessage = msg.getText();
        }
    }

    /**
     * First member flagged as self, else the first member; participants must be non-empty.
     */
    private ChatMember findOwnParticipant( ) {
        ChatMember own = null;

        for (ChatMember p : participants) {
            if ( p.isSelf() ) {
                own = p;
                break;
            }
        }

        if ( own == null ) {
            own = participants.get( 0 );
        }

        return own;
    }

    /**
     * First member not flagged as self, else the first member, which covers a list of only
     * self-flagged members.
     */
    private ChatMember findOtherParticipant( ) {
        ChatMember other = null;

        for (ChatMember p : participants) {
            if ( !p.isSelf() ) {
                other = p;
                break;
            }
        }

        if ( other == null ) {
            other = participants.get( 0 );
        }

        return other;
    }

    /**
     * Picks the largest numeric id, not the last position: ids 7, 12, 9 pick the message with 12.
     * If every id is negative, the first message is kept.
     */
    private Message findLatestMessage() {
        Message latest = messages.get( 0 );
        int latestId = -1;

        for (Message msg : messages) {
            int msgId = Integer.parseInt( msg.getMessageId() );

            if ( Integer.parseInt( msg.getMessageId() ) > latestId ) {
                latestId = msgId;
                latest = msg;
            }
        }

        return latest;
    }

    /**
     * Returns -1 when this chat's highest id is larger, so maxima 12 and 9 give -1 and the newer
     * chat sorts first. A chat with no messages counts as -1 and sorts last.
     */
    public int compareByLatestMessage(ChatPreview o) {
        int i = -1;
        List<Message> messages = this.messages;
        List<Message> messageCompare = o.messages;
        int messageId = -1;
        int messageIdCompare = -1;

        for (Message m : messages) {
            int msgId = Integer.parseInt( m.getMessageId() );
            if ( msgId > messageId ) messageId = msgId;
        }

        for (Message m : messageCompare) {
            int msgId = Integer.parseInt( m.getMessageId() );
            if ( msgId > messageIdCompare ) messageIdCompare = msgId;
        }

        if (messageId > messageIdCompare) i = -1;
        else if (messageId < messageIdCompare) i = 1;
        else i = 0;

        return i;
    }

    /**
     * Same descending rule as compareByLatestMessage, applied to two previews for use as a
     * Comparator.
     */
    public int compareChatsByLatestMessage(ChatPreview o1, ChatPreview o2) {
        int i = -1;
        List<Message> messages = o1.messages;
        List<Message> messageCompare = o2.messages;
        int messageId = -1;
        int messageIdCompare = -1;

        for (Message m : messages) {
            int msgId = Integer.parseInt( m.getMessageId() );
            if ( msgId > messageId ) messageId = msgId;
        }

        for (Message m : messageCompare) {
            int msgId = Integer.parseInt( m.getMessageId() );
            if ( msgId > messageIdCompare ) messageIdCompare = msgId;
        }

        if (messageId > messageIdCompare) i = -1;
        else if (messageId < messageIdCompare) i = 1;
        else i = 0;

        return i;
    }

    public String getChatId() {
        return chatId;
    }

    /**
     * Uses the real member list size, unlike Chat.isGroup, which reads a separate count.
     */
    public boolean isGroup() {
        return participants.size() > 2;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDayLabel() {
        return dayLabel;
    }

    public String getTimeLabel() {
        return timeLabel;
    }

    public String getName() {
        return name;
    }

    public String getContactId() {
        return contactId;
    }

    @Override
    public int compare(Object o, Object o1) {
        return compareChatsByLatestMessage( (ChatPreview)o, (ChatPreview)o1 );
    }

    @Override
    public int compareTo(Object o) {
        return compareByLatestMessage( (ChatPreview)o );
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public boolean equals(Object o) {
        boolean eq = false;

        if ( o != null && o instanceof ChatPreview ) {
            eq = chat.getChatId().equals( ((ChatPreview)o).getChatId() );
        }

        return eq;
    }

    @Override
    public int hashCode() {
        return chat.getChatId().hashCode();
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
