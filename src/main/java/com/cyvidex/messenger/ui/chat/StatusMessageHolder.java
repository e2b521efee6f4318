package com.cyvidex.messenger.ui.chat;

import android.widget.TextView;

/**
 * Holder for text message rows, adding the message text view.
 */
public class StatusMessageHolder extends BaseMessageHolder {
	TextView textView;
}
