package com.zenlenix.streetracing.activities;

/**
 * Updates the timer labels and the current stat values.
 */
class GangFriendCodeRefreshRunnable implements Runnable {

  /** The containing instance. */
  final GangFriendCodeDialog dialog;

  /**
   * Sole constructor.
   *
   * @param dialog the containing Activity instance.
   */
  GangFriendCodeRefreshRunnable(GangFriendCodeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    // The labels are updated before the values, and every run does both steps again.
    dialog.updateStatLabels();
    dialog.updateEnergyValues();
  }
}
