/*
 * Startup stages the activity moves through; listeners pass these to handleStartupStep.
 */
package com.cyvidex.messenger.ui.startup;

enum StartupStep {
  CONNECTION,
  GCM,
  PHONE_NUMBER,
  CONTACTS
}
