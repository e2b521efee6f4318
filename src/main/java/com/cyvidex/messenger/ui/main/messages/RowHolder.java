/*
 * Holds one chat row's child views, cached in the row's tag by MessageAdapter.
 */
package com.cyvidex.messenger.ui.main.messages;

import android.widget.ImageView;
import android.widget.TextView;

class RowHolder {
    ImageView avatar;
    TextView name;
    TextView content;
    TextView date;
    TextView hour;
}
