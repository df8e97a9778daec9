package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

/**
 * Disposes a FreeGifts instance.
 */
class FreeGiftsFinishListener implements DialogInterface.OnClickListener {

  /** The Activity instance to destroy. */
  final FreeGifts gifts;

  /**
   * Sole constructor.
   *
   * @param gifts the object to destroy
   */
  FreeGiftsFinishListener(FreeGifts gifts) {
    this.gifts = gifts;
  }

  /**
   * Any button finishes the screen, and `which` is ignored.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    gifts.finish();
  }
}
