/*
 * View references shared by the message row holders; subclasses add fields for their own kind of
 * content.
 */
package com.cyvidex.messenger.ui.chat;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseMessageHolder extends ChatItemHolder {
	ImageView avatar;
	TextView nameView;
	TextView timeView;
	ViewGroup container;
}
