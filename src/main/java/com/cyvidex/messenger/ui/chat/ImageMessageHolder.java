/*
 * Message row holder that adds the view showing a message's picture.
 */
package com.cyvidex.messenger.ui.chat;

import android.widget.ImageView;

public class ImageMessageHolder extends BaseMessageHolder {
	ImageView photoView;
}
