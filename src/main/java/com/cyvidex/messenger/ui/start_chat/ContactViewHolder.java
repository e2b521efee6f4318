/*
 * Groups the name label, checkbox and avatar image views of one contact row in a single object.
 */
package com.cyvidex.messenger.ui.start_chat;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder {
    TextView nameView;
    CheckBox checkBox;
    ImageView avatarView;
}
