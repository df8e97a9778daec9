package com.zenlenix.streetracing.activities;

/**
 * Posts the refresh task to the handler once a second until interrupted.
 */
class GangFriendCodePollTask implements Runnable {
  /** The containing Activity instance. */
  final GangFriendCodeDialog dialog;

  /**
   * Sole constructor.
   *
   * @param dialog the containing Activity instance
   */
  GangFriendCodePollTask(GangFriendCodeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    // The first post happens at once, then about one per second. Sleep clears the interrupt flag,
    // so setting it again in the catch is what ends the loop.
    while (!Thread.currentThread().isInterrupted()) {
      dialog.handler.post(dialog.refreshTask);
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }
}
