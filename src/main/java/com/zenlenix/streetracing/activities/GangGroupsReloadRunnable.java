package com.zenlenix.streetracing.activities;

/**
 * Hides the offer banner of the activity.
 */
class GangGroupsReloadRunnable implements Runnable {

  /** The containing Activity instance. */
  final GangGroupsActivity activity;

  /**
   * Sole constructor.
   *
   * @param activity the containing Activity instance
   */
   GangGroupsReloadRunnable(GangGroupsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // Only hides the offer banner. Nothing is reloaded here.
    activity.hideOfferBanner();
  }
}
