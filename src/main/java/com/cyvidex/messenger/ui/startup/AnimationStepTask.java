/*
 * Posts one step of the loading-dots animation onto the activity's UI thread, passing the shared
 * counter through to AnimationTextUpdater.
 */
package com.cyvidex.messenger.ui.startup;

import com.cyvidex.messenger.utils.ValueHolder;

class AnimationStepTask implements Runnable {

  final StartActivity activity;
  final ValueHolder counter;

  AnimationStepTask(StartActivity caller, ValueHolder data) {
    activity = caller;
    counter = data;
  }

  @Override
  public void run() {
    activity.runOnUiThread(new AnimationTextUpdater(this));
  }
}
