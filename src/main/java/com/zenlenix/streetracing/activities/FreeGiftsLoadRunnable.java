package com.zenlenix.streetracing.activities;

/**
 * Shows the outcome of the gift just sent.
 */
class FreeGiftsLoadRunnable implements Runnable {

  /** The containing screen. */
  final FreeGifts gifts;

  /**
   * Sole constructor.
   *
   * @param gifts the containing screen
   */
  FreeGiftsLoadRunnable(FreeGifts gifts) {
    this.gifts = gifts;
  }

  @Override
  public void run() {
    // Reads pendingGift when the task runs, not when it was created.
    gifts.showSendResult(gifts.pendingGift);
  }
}
