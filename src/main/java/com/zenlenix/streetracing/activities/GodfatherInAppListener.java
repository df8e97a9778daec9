package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Launches the InAppProducts activity.
 *
 */
class GodfatherInAppListener implements DialogInterface.OnClickListener {

  /** The containing Activity instance. */
  final Godfather godfather;

  /**
   * Sole constructor.
   *
   * @param godfather the containing Activity instance
   */
  GodfatherInAppListener(Godfather godfather) {
    this.godfather = godfather;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Adds the extra inAppFrom = "Godfather". This activity is not finished, so Back from the
    // store returns here.
    Intent intent = new Intent(this.godfather, InAppProducts.class);
    intent.putExtra("inAppFrom", "Godfather");
    godfather.startActivity(intent);
  }
}
