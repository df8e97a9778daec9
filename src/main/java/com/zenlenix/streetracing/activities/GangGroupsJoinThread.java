package com.zenlenix.streetracing.activities;

/**
 * A simple Thread task to request a gang group.
 */
class GangGroupsJoinThread extends Thread {

  /** The containing Activity instance. */
  final GangGroupsActivity activity;

  /** The name of the gang. */
  private final String groupName;

  /** The gang identifier. */
  private final long id;

  /**
   * Sole constructor.
   *
   * @param groupName the name of the gang
   * @param id the gang identifier
   */
  GangGroupsJoinThread(GangGroupsActivity activity, String groupName, long id) {
    this.activity = activity;
    this.groupName = groupName;
    this.id = id;
  }

  @Override
  public void run() {
    // errorRunnable is posted after every normal return of requestGangGroup, whatever the outcome.
    activity.requestGangGroup(groupName, id);
    activity.messageHandler.post(activity.errorRunnable);
  }
}
