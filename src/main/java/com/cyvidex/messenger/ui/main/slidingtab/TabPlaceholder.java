/*
 * Declares no fields or methods and carries no behavior.
 */
package com.cyvidex.messenger.ui.main.slidingtab;

class TabPlaceholder {
}
