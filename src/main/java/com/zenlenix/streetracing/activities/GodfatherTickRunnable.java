package com.zenlenix.streetracing.activities;

/**
 * Restores the weapon image of the screen.
 */
class GodfatherTickRunnable implements Runnable {
  /** The containing instance. */
  final Godfather godfather;

  /**
   * Sole constructor.
   *
   * @param godfather the containing Activity instance
   */
  GodfatherTickRunnable(Godfather godfather) {
    this.godfather = godfather;
  }

  @Override
  public void run() {
    godfather.restoreWeaponImage();
  }
}
