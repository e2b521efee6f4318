/*
 * The child views of one contact row, kept in the row's tag by ContactsAdapter.
 */
package com.cyvidex.messenger.ui.main.contacts;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one contact row.
 */
class ContactRowHolder {
    TextView initial;
    ImageView avatar;
    TextView name;
}
