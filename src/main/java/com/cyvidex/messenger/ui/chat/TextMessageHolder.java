package com.cyvidex.messenger.ui.chat;

import android.view.View;
import android.widget.TextView;

/**
 * Holder for text message rows, adding the text, its bubble and a progress view.
 */
public class TextMessageHolder extends BaseMessageHolder {
	TextView textView;
	View bubbleView;
	View progressView;
}
