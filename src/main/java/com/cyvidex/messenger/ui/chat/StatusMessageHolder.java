package com.cyvidex.messenger.ui.chat;

import android.widget.TextView;

/**
 * Holder for status rows, adding a single status text view.
 */
public class StatusMessageHolder extends BaseMessageHolder {
	TextView statusView;
}
