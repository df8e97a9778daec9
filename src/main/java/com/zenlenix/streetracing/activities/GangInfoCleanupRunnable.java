package com.zenlenix.streetracing.activities;

import com.melviren.roleplayinggame.utils.GameUtils;

/**
 * Updates the stat values, ignoring any failure.
 */
class GangInfoCleanupRunnable implements Runnable {

  /** The containing Activity instance. */
  final GangInfoDialog dialog;

  /**
   * Sole constructor.
   *
   * @param dialog the containing Activity instance
   */
  GangInfoCleanupRunnable(GangInfoDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    // Any exception from getStatValues is swallowed, so a failure never reaches the thread or
    // handler running this.
    try
    {
        GameUtils.getStatLabels();
        
    }catch(Exception ex)
    {

    }
  }
}
