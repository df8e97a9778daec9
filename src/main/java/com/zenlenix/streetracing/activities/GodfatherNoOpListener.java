package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

/**
 * A simple OnClickListener implementation that does nothing.
 */
class GodfatherNoOpListener implements DialogInterface.OnClickListener {

  /** The containing Activity instance. */
  final Godfather godfather;

  /**
   * Sole constructor.
   *
   * @param godfather the containing Activity instance
   */
  GodfatherNoOpListener(Godfather godfather) {
    this.godfather = godfather;
  }

  /**
   * No button causes any action from this listener, whichever `which` is.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    // do nothing
  }
}
