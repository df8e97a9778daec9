package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

import com.zenlenix.streetracing.support.GameConstants;

/**
 * Clears the pending flag and attaches the click listeners when the action is enabled.
 */
class GodfatherConfirmListener implements DialogInterface.OnClickListener {
  /** The containing instance. */
  final Godfather godfather;

  /**
   * Sole constructor.
   *
   * @param godfather the containing instance
   */
  GodfatherConfirmListener(Godfather godfather) {
    this.godfather = godfather;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // When dialogActionEnabled is false, the click does nothing: dialogPending stays set and no
    // listeners are attached.
    if (GameConstants.dialogActionEnabled) {
      GameConstants.dialogPending = false;
      godfather.attachClickListeners();

    }
  }
}
