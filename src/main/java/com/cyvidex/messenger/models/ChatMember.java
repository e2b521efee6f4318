/*
 * Holds one chat member as the server describes it. getPhone returns the same value as
 * getUsername, and getAvatarUrl the same as getAvatar. The two name setters are its only mutators,
 * and getName builds the display label from those names.
 */
package com.cyvidex.messenger.models;

/**
 * A chat participant as the server lists it. The username is the member's normalized phone
 * number.
 */
public class ChatMember {
    private Boolean creator;
    private String userId;
    private String email;
    private String avatar;
    private String firstName;
    private String lastName;
    private String username;

    public ChatMember(Boolean creator, String userId, String email, String avatar, String firstName,
                      String lastName, String username) {
        this.creator = creator;
        this.userId = userId;
        this.email = email;
        this.avatar = avatar;
        this.firstName = firstName;
        this.lastName = lastName;
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarUrl() {
        return avatar;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * First and last name, trimmed; the username when both are blank.
     */
    public String getName() {
        // With "Ann" and "" the join is "Ann " and trims to "Ann"; with both empty it is "" and
        // the username is returned.
        String name = (firstName + " " + lastName).trim();
        return name.isEmpty() ? username : name;
    }

    /**
     * The server's creator flag, which the chat list takes as the own participant.
     */
    public boolean isSelf() {
        return creator;
    }

    @Override
    public String toString() {
        return "ChatMember: " + username + " (" + firstName + " " + lastName + ", id " + userId
                + ", " + email + ", creator " + creator + ")";
    }
}
