package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

/**
 * Disposes the parent screen.
 */
class FreeGiftsExitListener implements DialogInterface.OnClickListener {

  /** The parent screen to dispose. */
  final FreeGifts gifts;

  /**
   * Sole constructor.
   *
   * @param gifts the parent screen
   */
  FreeGiftsExitListener(FreeGifts gifts) {
    this.gifts = gifts;
  }

  /**
   * Has the same effect as FreeGiftsFinishListener: any button finishes the screen.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    gifts.finish();
  }
}
