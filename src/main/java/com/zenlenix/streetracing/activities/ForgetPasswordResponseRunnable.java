package com.zenlenix.streetracing.activities;

/**
 * Lets the screen handle the response of a password request.
 */
class ForgetPasswordResponseRunnable implements Runnable {

  /** The containing activity. */
  final ForgetPassword screen;

  /**
   * Sole constructor.
   *
   * @param screen the containing activity
   */
  ForgetPasswordResponseRunnable(ForgetPassword screen) {
    this.screen = screen;
  }

  @Override
  public void run() {
    // Holds no response itself. handleResponse works from whatever the screen holds when this
    // runs.
    screen.handleResponse();
  }
}
