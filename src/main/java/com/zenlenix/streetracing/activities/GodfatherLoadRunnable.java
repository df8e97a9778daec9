package com.zenlenix.streetracing.activities;

/**
 * Shows the offers of the screen.
 */
class GodfatherLoadRunnable implements Runnable {
  /** The containing Activity instance. */
  final Godfather godfather;

  /**
   * Sole constructor.
   *
   * @param godfather the containing Activity instance
   */
  GodfatherLoadRunnable(Godfather godfather) {
    this.godfather = godfather;
  }

  @Override
  public void run() {
    // Holds no state, so it can be posted repeatedly.
    godfather.showOffers();
  }
}
