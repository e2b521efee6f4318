/*
 * An empty class with no fields or methods. It carries no data.
 */
package com.cyvidex.messenger.events;

public class PlaceholderTwo {
}
