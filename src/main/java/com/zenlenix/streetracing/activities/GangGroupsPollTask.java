package com.zenlenix.streetracing.activities;

/**
 * Posts the gang loading task to the handler once a second until interrupted.
 */
class GangGroupsPollTask implements Runnable {

  /** The containing Activity instance. */
  final GangGroupsActivity activity;

  /**
   * Sole constructor.
   *
   * @param activity the containing Activity instance
   */
   GangGroupsPollTask(GangGroupsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // Posts loadGangsRunnable at once, then about once a second. Setting the interrupt flag again
    // after sleep is what stops the loop.
    while (!Thread.currentThread().isInterrupted()) {
      activity.uiHandler.post(activity.loadGangsRunnable);
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }
}
