package com.zenlenix.streetracing.activities;

/**
 * Displays the result of an offer request.
 */
class GodfatherResultRunnable implements Runnable {
  /** The containing instance. */
  final Godfather godfather;

  /**
   * Sole constructor.
   *
   * @param godfather the containing Activity instance
   */
  GodfatherResultRunnable(Godfather godfather) {
    this.godfather = godfather;
  }

  @Override
  public void run() {
    godfather.showOfferResult();
  }
}
