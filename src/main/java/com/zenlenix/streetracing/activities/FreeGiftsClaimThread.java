package com.zenlenix.streetracing.activities;

import com.melviren.roleplayinggame.model.Ticket;

/**
 * A simple Thread task to send a gift request.
 */
class FreeGiftsClaimThread extends Thread {

  /** The containing FreeGifts instance. */
  final FreeGifts gifts;

  /** The gift to send. */
  private final Ticket gift;

  /**
   * Sole constructor.
   *
   * @param gifts the containing screen
   * @param gift the gift to send
   */
  FreeGiftsClaimThread(FreeGifts gifts, Ticket gift) {
    this.gifts = gifts;
    this.gift = gift;
  }

  @Override
  public void run() {
    // refreshRunnable is posted only if sendGiftRequest returns normally and the screen has not
    // interrupted this thread in onDestroy. An exception ends the thread without posting it.
    gifts.sendGiftRequest(gift);
    if (!isInterrupted())
      gifts.handler.post(gifts.refreshRunnable);
  }
}
