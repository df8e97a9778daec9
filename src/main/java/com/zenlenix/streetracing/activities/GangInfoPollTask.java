package com.zenlenix.streetracing.activities;

/**
 * Posts the stats task to the handler once a second until interrupted.
 */
class GangInfoPollTask implements Runnable {

  /** The containing Activity instance. */
  final GangInfoDialog dialog;

  /**
   * Sole constructor.
   *
   * @param dialog the containing Activity instance
   */
  GangInfoPollTask(GangInfoDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    // Posts statsTask at once, then about once a second. Setting the interrupt flag again after
    // sleep is what stops the loop.
    while (!Thread.currentThread().isInterrupted()) {
      dialog.refreshHandler.post(dialog.statsTask);
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }
}
