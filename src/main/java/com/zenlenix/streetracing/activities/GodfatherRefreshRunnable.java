package com.zenlenix.streetracing.activities;

/**
 * Hides the offer banner and updates the vitals.
 */
class GodfatherRefreshRunnable implements Runnable {
  /** The containing instance. */
  final Godfather godfather;

  /**
   * Sole constructor.
   *
   * @param godfather the containing Activity instance
   */
  GodfatherRefreshRunnable(Godfather godfather) {
    this.godfather = godfather;
  }

  @Override
  public void run() {
    // Hides the banner first and then updates the vitals, on every run.
    godfather.hideOfferBanner();
    godfather.updateVitals();
  }
}
