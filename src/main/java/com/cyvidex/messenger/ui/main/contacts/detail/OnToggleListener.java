package com.cyvidex.messenger.ui.main.contacts.detail;

/** Interface used by the contact details screen. */
public interface OnToggleListener {

    /**
     * Receives the favorite state the icon takes after a tap.
     */
    void onToggle(boolean toggleState);
}
