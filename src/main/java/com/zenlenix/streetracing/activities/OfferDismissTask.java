package com.zenlenix.streetracing.activities;

/**
 * A simple Runnable task to delay the disposal of the offer dialog.
 */
class OfferDismissTask implements Runnable {
  /** The containing FirstPurchaseDialog instance. */
  final FirstPurchaseDialog offer;

  /**
   * Sole constructor.
   *
   * @param offer the containing instance
   */
  OfferDismissTask(FirstPurchaseDialog offer) {
    this.offer = offer;
  }

  @Override
  public void run() {
    try {
      // Waits 350 ms, part way into the 500 ms slide-out, then closes. An interrupt skips the
      // close entirely.
      Thread.sleep(350);
      offer.closeAndReturn(false);
    } catch (InterruptedException e) {
      // do nothing
    }
  }
}
