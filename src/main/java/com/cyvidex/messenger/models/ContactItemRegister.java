/*
 * Contact row item with an extra registered flag, which stays false until setRegistered is called.
 */
package com.cyvidex.messenger.models;

public class ContactItemRegister extends ContactItem {
    private boolean registered = false;

    public ContactItemRegister(Contact c) {
        super(c);
    }

    public void setRegistered( boolean registered ) {
        this.registered = registered;
    }

    public boolean isRegistered() {
        return registered;
    }
}
