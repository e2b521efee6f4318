package com.cyvidex.messenger.events;

/**
 * Asks the chat list to reload. EventBus also hands its subtypes to its subscribers.
 */
public class ReloadChatsEvent {
}
