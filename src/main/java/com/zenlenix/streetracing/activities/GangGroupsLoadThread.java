package com.zenlenix.streetracing.activities;

/**
 * A simple Thread task to fetch the gang list.
 */
class GangGroupsLoadThread extends Thread {

  /** The containing Activity instance. */
  final GangGroupsActivity activity;

  /**
   * Sole constructor.
   *
   * @param activity the containing Activity instance
   */
  GangGroupsLoadThread(GangGroupsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // The request runs on this thread. showDialogRunnable is posted only after the request returns
    // normally.
    activity.requestGangGroups();
    activity.messageHandler.post(activity.showDialogRunnable);
  }
}
