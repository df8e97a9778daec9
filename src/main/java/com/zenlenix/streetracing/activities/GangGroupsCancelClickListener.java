package com.zenlenix.streetracing.activities;

import android.app.Dialog;
import android.view.View;

/**
 * A simple OnClickListener implementation for cancelling the creation of a gang.
 */
class GangGroupsCancelClickListener implements View.OnClickListener {

  /** The opener dialog instance. */
  private final Dialog dialog;

  /** The containing Activity instance. */
  final GangGroupsActivity activity;

  /**
   * Sole constructor.
   *
   * @param activity the containing Activity instance
   * @param dialog the opener dialog instance
   */
  GangGroupsCancelClickListener(GangGroupsActivity activity, Dialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    // Clears dialogShowing before dismissing. The typed name is neither read nor stored.
    activity.dialogShowing = false;
    dialog.dismiss();
  }
}
