package com.zenlenix.streetracing.activities;

/**
 * A simple Thread task that runs the list's work and then posts its follow-up task.
 */
class ArmiesListRefreshThread extends Thread {
  /** The containing instance. */
  final ArmiesList list;

  /**
   * Sole constructor.
   *
   * @param list the containing Activity instance
   */
  ArmiesListRefreshThread(ArmiesList list) {
    this.list = list;
  }

  @Override
  public void run() {
    list.hideOfferBanner();
    // pollTask is posted only when the list is not back-pressed, not paused and not waiting for a
    // refresh. Otherwise the thread just ends after hiding the banner.
    if (!list.backPressed && !list.paused && !list.needsRefresh) {
      list.handler.post(list.pollTask);
    }
  }
}
