package com.zenlenix.streetracing.activities;

/**
 * A simple Thread task to request a password.
 */
class ForgetPasswordRequestThread extends Thread {

  /** The containing Activity instance. */
  final ForgetPassword screen;

  /** The account / user name. */
  private final String email;

  /**
   * Sole constructor.
   *
   * @param screen the containing Activity instance
   * @param email the account / user name
   */
  ForgetPasswordRequestThread(ForgetPassword screen, String email) {
    this.screen = screen;
    this.email = email;
  }

  @Override
  public void run() {
    // The request always runs, but each handler post is skipped once exitRequested is set.
    // reportRunnable is queued before the request and retryRunnable after it returns.
    if (!screen.exitRequested) {
      screen.handler.post(screen.reportRunnable);
    }
    screen.requestPassword(email);
    if (!screen.exitRequested) {
      screen.handler.post(screen.retryRunnable);
    }
  }
}
