package com.cyvidex.messenger.events;

/**
 * Posted when the contacts are loaded; the chat list redraws its names.
 */
public class RefreshViewEvent {
}
