package com.cyvidex.messenger.ui.startup;

class AnimationTextUpdater implements Runnable {

  final AnimationStepTask state;

  AnimationTextUpdater(AnimationStepTask task) {
    state = task;
  }

  @Override
  public void run() {
    // The holder must contain an Integer, or the cast throws.
    int counterVal = (Integer) state.counter.getValue();
    // The counter cycles 0, 1, 2, 3, then 0 again. For example, 3 becomes 0 and clears the dots.
    state.counter.setValue(counterVal >= 3 ? 0 : counterVal + 1);
    switch ((Integer) state.counter.getValue()) {
      case 0:
        state.activity.tvAnimation.setText("");
        break;
      case 1:
        state.activity.tvAnimation.setText(".");
        break;
      case 2:
        state.activity.tvAnimation.setText("..");
        break;
      case 3:
        state.activity.tvAnimation.setText("...");
        break;
      default:
        break;
    }
  }
}
