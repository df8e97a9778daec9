package com.zenlenix.streetracing.activities;

/**
 * A simple Runnable task that posts the refresh task to the handler once a second until
 * interrupted.
 */
class ArmiesListPollTask implements Runnable {

  /** The containing instance. */
  final ArmiesList list;

  /**
   * Sole constructor.
   *
   * @param list the containing Activity instance
   */
  ArmiesListPollTask(ArmiesList list) {
    this.list = list;
  }

  @Override
  public void run() {
    // Posts refreshTask at once, then about once a second. Setting the interrupt flag again after
    // sleep is what stops the loop.
    while (!Thread.currentThread().isInterrupted()) {
      list.uiHandler.post(list.refreshTask);
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }
}
