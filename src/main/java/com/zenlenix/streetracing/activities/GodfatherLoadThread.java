package com.zenlenix.streetracing.activities;

/**
 * A simple Thread task to request a gang name change.
 *
 */
class GodfatherLoadThread extends Thread {

  /** The containing Activity instance. */
  final Godfather godfather;
  /** The name sent with the request. */
  private final String name;

  /**
   * Sole constructor.
   *
   * @param godfather the containing Activity instance
   * @param name the name sent with the request
   */
  GodfatherLoadThread(Godfather godfather, String name) {
    this.godfather = godfather;
    this.name = name;
  }

  @Override
  public void run() {
    godfather.changeGangName(name, 9);
    // finishTask is posted only when the activity is not finishing, paused or stopped. Otherwise
    // nothing follows the request.
    if (!godfather.finishing && !godfather.paused
        && !godfather.stopped) {
      godfather.updateHandler.post(godfather.finishTask);
    }
  }
}
