package com.zenlenix.streetracing.activities;

/**
 * Sends the pending gift of the screen.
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
    gifts.sendGift(gifts.pendingGift);
  }
}
