package com.zenlenix.streetracing.activities;

/**
 * Shows the properties of the dialog.
 */
class GangInfoRefreshRunnable implements Runnable {

  /** The containing Activity instance. */
  final GangInfoDialog dialog;

  /**
   * Sole constructor.
   *
   * @param dialog the containing Activity instance
   */
  GangInfoRefreshRunnable(GangInfoDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    // Holds no state, so it can be posted repeatedly.
    dialog.showProperties(true);
  }
}
