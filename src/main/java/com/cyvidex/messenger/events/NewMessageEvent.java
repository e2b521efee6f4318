package com.cyvidex.messenger.events;

/**
 * Posted when a message push arrives; the chat list reloads.
 */
public class NewMessageEvent extends ReloadChatsEvent {
}
