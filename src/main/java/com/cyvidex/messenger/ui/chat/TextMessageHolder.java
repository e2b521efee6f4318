package com.cyvidex.messenger.ui.chat;

import android.view.View;
import android.widget.TextView;

/**
 * Holder for file message rows, adding the file link, its progress view and its error view.
 */
public class TextMessageHolder extends BaseMessageHolder {
	TextView textView;
	View progressView;
	View errorView;
}
