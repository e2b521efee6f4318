package com.cyvidex.messenger.events;

/**
 * Posted when the contacts are loaded; the favourites reload.
 */
public class RefreshEvent {
}
