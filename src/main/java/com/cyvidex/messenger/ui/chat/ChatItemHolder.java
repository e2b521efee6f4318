/*
 * Empty root type that the chat row holders extend, so they all share one supertype.
 */
package com.cyvidex.messenger.ui.chat;

public class ChatItemHolder {
}
