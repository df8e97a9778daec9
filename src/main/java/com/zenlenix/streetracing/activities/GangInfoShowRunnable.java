package com.zenlenix.streetracing.activities;

/**
 * Shows the weapons of the dialog.
 */
class GangInfoShowRunnable implements Runnable {

  /** The containing Activity instance. */
  final GangInfoDialog dialog;

  /**
   * Sole constructor.
   *
   * @param dialog the containing Activity instance
   */
  GangInfoShowRunnable(GangInfoDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    // Holds no state, so it can be posted repeatedly.
    dialog.showWeapons(true);
  }
}
