/*
 * Advances the shared counter and sets the activity's animation text to that many dots, so
 * repeated runs cycle through empty, one, two and three dots.
 */
package com.cyvidex.messenger.ui.startup;

class AnimationTextUpdater implements Runnable {

  final AnimationStepTask task;

  AnimationTextUpdater(AnimationStepTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    int counterVal = (Integer) task.counter.getValue();
    // Wraps at 3: a stored 3 becomes 0 (empty text), and a stored 1 becomes 2 ("..").
    task.counter.setValue(counterVal >= 3 ? 0 : counterVal + 1);
    switch ((Integer) task.counter.getValue()) {
      case 0:
        task.activity.tvAnimation.setText("");
        break;
      case 1:
        task.activity.tvAnimation.setText(".");
        break;
      case 2:
        task.activity.tvAnimation.setText("..");
        break;
      case 3:
        task.activity.tvAnimation.setText("...");
        break;
      default:
        break;
    }
  }
}
