/*
 * Names the two kinds of contact change: added or removed.
 */
package com.cyvidex.messenger.events;

public enum ChangeType {
    ADDED,
    REMOVED
}
