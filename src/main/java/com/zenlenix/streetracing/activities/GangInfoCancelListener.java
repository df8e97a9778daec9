package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

/**
 * A simple OnClickListener implementation for finishing the containing Activity instance.
 */
class GangInfoCancelListener implements DialogInterface.OnClickListener {

  /** The containing Activity instance. */
  final GangInfoDialog dialog;

  /**
   * Sole constructor.
   *
   * @param dialog the containing Activity instance
   */
  GangInfoCancelListener(GangInfoDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // `this.` is needed because the parameter named dialog hides the field.
    this.dialog.finishWithResult(false);
  }
}
