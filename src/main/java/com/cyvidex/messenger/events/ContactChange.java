/*
 * An immutable event pairing a change kind with the affected contact and a label. All three fields
 * are set only by the constructor, and there are no setters.
 */
package com.cyvidex.messenger.events;

import com.cyvidex.messenger.models.Contact;

public class ContactChange {
    private ChangeType type;
    private Contact contact;
    private String label;

    public ContactChange(ChangeType type, Contact contact, String label) {
        this.type = type;
        this.contact = contact;
        this.label = label;
    }

    public ChangeType getType() {
        return this.type;
    }

    public Contact getContact() {
        return this.contact;
    }

    public String getLabel() {
        return this.label;
    }
}
