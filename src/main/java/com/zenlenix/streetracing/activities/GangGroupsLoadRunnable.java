package com.zenlenix.streetracing.activities;

/**
 * Lets the activity handle the loaded gang groups.
 */
class GangGroupsLoadRunnable implements Runnable {

  /** The containing Activity instance. */
  final GangGroupsActivity activity;

  /**
   * Sole constructor.
   *
   * @param activity the containing Activity instance
   */
  GangGroupsLoadRunnable(GangGroupsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // Holds no data itself. onGangGroupsLoaded reads the activity's state at the time this runs.
    activity.onGangGroupsLoaded();
  }
}
