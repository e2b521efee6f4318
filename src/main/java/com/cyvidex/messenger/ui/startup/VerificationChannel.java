/*
 * Identifies which verification route failed when listeners call the activity's handleSmsStep.
 */
package com.cyvidex.messenger.ui.startup;

enum VerificationChannel {
  SMS,
  VOISC
}
