/*
 * Callback that the favorites adapter invokes when the user taps a contact.
 */
package com.cyvidex.messenger.ui.main.favorites;

import com.cyvidex.messenger.models.Contact;

public interface ContactSelectionListener {
    void onContactSelected(Contact contact);
}
