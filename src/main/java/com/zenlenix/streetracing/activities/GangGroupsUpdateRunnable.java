package com.zenlenix.streetracing.activities;

/**
 * Lets the activity handle the result of creating a gang.
 */
class GangGroupsUpdateRunnable implements Runnable {

  /** The containing Activity instance. */
  final GangGroupsActivity activity;

  /**
   * Sole constructor.
   *
   * @param activity the containing Activity instance
   */
  GangGroupsUpdateRunnable(GangGroupsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // Holds no result itself. onCreateGangResult works from what the activity holds when this
    // runs.
    activity.onCreateGangResult();
  }
}
