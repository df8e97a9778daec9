package com.zenlenix.streetracing.activities;

/**
 * Runs the dialog's work and then posts the weapons task unless the dialog is dismissed.
 */
class GangInfoLoadThread extends Thread {

  /** The containing Activity instance. */
  final GangInfoDialog dialog;

  /**
   * Sole constructor.
   *
   * @param dialog the containing Activity instance
   */
  GangInfoLoadThread(GangInfoDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    dialog.hideOfferBanner();
    // dismissed is checked after hideOfferBanner returns, so a dismissal during that call stops
    // the post.
    if (!dialog.dismissed) {
      dialog.handler.post(dialog.weaponsTask);
    }
  }
}
