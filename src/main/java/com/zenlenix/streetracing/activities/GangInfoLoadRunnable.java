package com.zenlenix.streetracing.activities;

/**
 * Lets the dialog handle the reset result.
 */
class GangInfoLoadRunnable implements Runnable {

  /** The containing Activity instance. */
  final GangInfoDialog dialog;

  /**
   * Sole constructor.
   *
   * @param dialog the containing Activity instance
   */
  GangInfoLoadRunnable(GangInfoDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    // Holds no result. onResetResult reads the dialog's state when this runs.
    dialog.onResetResult();
  }
}
