package com.zenlenix.streetracing.activities;

/**
 * A simple Thread task to request a friend code change.
 */
class GodfatherSyncThread extends Thread {

  /** The containing Activity instance. */
  final Godfather godfather;
  /** The account / user name. */
  private final String name;

  /**
   * Sole constructor.
   *
   * @param godfather the containing Activity instance
   * @param name the account / user name
   */
  GodfatherSyncThread(Godfather godfather, String name) {
    this.godfather = godfather;
    this.name = name;
  }

  @Override
  public void run() {
    godfather.changeFriendCode(name, 173);
    // finishTask is posted only when the activity is not finishing, paused or stopped. Otherwise
    // nothing follows the request.
    if (!godfather.finishing && !godfather.paused
        && !godfather.stopped) {
      godfather.updateHandler.post(godfather.finishTask);
    }
  }
}
