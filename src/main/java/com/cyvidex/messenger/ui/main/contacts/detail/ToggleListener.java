/*
 * Bridges the adapter's star toggle to the activity: sets the contact's flag, then stores or
 * removes the favorite and broadcasts the change through markFavorite or unmarkFavorite.
 */
package com.cyvidex.messenger.ui.main.contacts.detail;

class ToggleListener implements OnToggleListener {

    final ContactDetailActivity activity;

    ToggleListener(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggle(boolean toggleState) {
        // Update the view model.
        activity.contact.setFavorite(toggleState);
        // And persist it.
        if (toggleState) {
            activity.markFavorite();
        } else {
            activity.unmarkFavorite();
        }
    }
}
