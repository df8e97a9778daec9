package com.zenlenix.streetracing.activities;

/**
 * Starts an offer session and shows the timed offer dialog.
 */
class GangFriendCodeRefreshRunnable implements Runnable {

  /** The containing instance. */
  final GangFriendCodeDialog dialog;

  /**
   * Sole constructor.
   *
   * @param dialog the containing Activity instance.
   */
  GangFriendCodeRefreshRunnable(GangFriendCodeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    // The session is started before the dialog is shown, and every run does both steps again.
    dialog.startOfferSession();
    dialog.showTimedOfferDialog();
  }
}
