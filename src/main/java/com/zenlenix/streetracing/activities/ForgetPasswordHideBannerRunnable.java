package com.zenlenix.streetracing.activities;

/**
 * Hides the offer banner of the screen.
 */
class ForgetPasswordHideBannerRunnable implements Runnable {

  /** The containing activity. */
  final ForgetPassword screen;

  /**
   * Sole constructor.
   *
   * @param screen the containing activity
   */
  ForgetPasswordHideBannerRunnable(ForgetPassword screen) {
    this.screen = screen;
  }

  @Override
  public void run() {
    // Only hides the banner and holds no other state, so it can be posted any number of times.
    screen.hideOfferBanner();
  }
}
