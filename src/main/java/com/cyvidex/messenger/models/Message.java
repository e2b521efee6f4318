/*
 * Represents one chat message and decides how it is shown and ordered. resolveViewType maps sender
 * and media to a row type and records whether the message is incoming; compareTo orders messages
 * by numeric id, which Chat uses when sorting; equals and hashCode key on the id, so list lookups
 * match messages by id alone.
 */
package com.cyvidex.messenger.models;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cyvidex.messenger.utils.Preferences;

public class Message implements Comparable {
    private String text;
    private String messageId;
    private String chatId;
    private String sender;
    private String subject;
    private String date;
    /**
     * -1 means unset, letting resolveViewType compute the type; any other value set here is
     * returned as is.
     */
    private int viewType = -1;
    /**
     * Only updated by resolveViewType, so it stays true until that runs on a computed type.
     */
    private boolean incoming = true;
    private Media media;

    /**
     * Own messages, whose sender equals the stored username, map to 2 without media, 3 with media
     * of positive width and height, and 4 otherwise; others map to 6, 7 and 8 likewise. A preset
     * type returns without touching incoming. Example: own message, media 640 by 0, gives 4.
     */
    public int resolveViewType( Context con ) {
        int viewType = 0;

        if ( this.viewType != -1 ) {
            viewType = this.viewType;
        }
        else if ( sender.equals( Preferences.getUsername( con ) ) ) {
            incoming = false;

            if ( media == null ) {
                viewType = 2;
            }
            else if ( media.height > 0 && media.width > 0 ) {
                viewType = 3;
            }
            else {
                viewType = 4;
            }
        }
        else {
            incoming = true;

            if ( media == null ) {
                viewType = 6;
            }
            else if ( media.height > 0 && media.width > 0 ) {
                viewType = 7;
            }
            else {
                viewType = 8;
            }
        }

        return viewType;
    }

    /**
     * Ids that do not parse as integers, null included, count as 0: ids "15" and "abc" compare as
     * 15 against 0, giving a positive result. A null argument ranks this message after it.
     */
    public int compareByMessageId(@NonNull Message message) {
        int i = -1;

        if ( message == null ) {
            i = 1;
        }
        else {
            int msgId = 0;
            int msgIdComp = 0;

            try {
                msgId = Integer.valueOf( getMessageId() );
            } catch (Exception e) {}

            try {
                msgIdComp = Integer.valueOf( message.getMessageId() );
            } catch (Exception e) {}

            i = ((Integer) msgId).compareTo( msgIdComp );
        }

        return i;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getChatId() {
        return chatId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    @Override
    public int compareTo(Object o) {
        return compareByMessageId( (Message) o );
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public Media getMedia() {
        return media;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isIncoming() {
        return incoming;
    }

    @Override
    public boolean equals( Object m ) {
        boolean eq = false;

        // Matches on the simple class name, so a subclass with a different simple name never
        // equals a Message.
        if ( m != null && m.getClass().getSimpleName().equals( Message.class.getSimpleName() ) ) {
            // Without an id a message equals only itself, as hashCode does.
            eq = messageId != null ? messageId.equals( ((Message)m).getMessageId() ) : m == this;
        }

        return eq;
    }

    @Override
    public int hashCode() {
        return messageId != null ? messageId.hashCode() : super.hashCode();
    }

    public String toString() {
        return "Message: \n" +
                "\tMessageId: " + messageId + "\n" +
                "\tChatId: " + chatId + "\n" +
                "\tSender: " + sender + "\n" +
                "\tSubject: " + subject + "\n" +
                "\tMessage: " + text + "\n" +
                "\tDate: " + date + "\n" +
                "\tMedia: " + (media == null ? "null" : media.toString());
    }
}
