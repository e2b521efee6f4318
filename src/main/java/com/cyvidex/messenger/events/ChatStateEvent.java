package com.cyvidex.messenger.events;

/**
 * Posted when a chat screen opens or closes; the chat list reloads its unread counts.
 */
public class ChatStateEvent extends ReloadChatsEvent {
}
