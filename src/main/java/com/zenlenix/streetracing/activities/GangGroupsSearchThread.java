package com.zenlenix.streetracing.activities;

/**
 * A simple Thread task for creating the gang.
 */
class GangGroupsSearchThread extends Thread {

  /** The containing Activity instance. */
  final GangGroupsActivity activity;

  /** The typed name of the gang to create. */
  private final String name;

  /**
   * Sole constructor.
   *
   * @param activity the containing Activity instance
   * @param name the typed name of the gang to create
   */
  GangGroupsSearchThread(GangGroupsActivity activity, String name) {
    this.activity = activity;
    this.name = name;
  }

  @Override
  public void run() {
    // This thread creates the gang. refreshRunnable is posted only if requestCreateGang returns
    // normally.
    activity.requestCreateGang(name);
    activity.messageHandler.post(activity.refreshRunnable);
  }
}
