/*
 * Dialog button listener that asks the gang groups activity to show its timed offer dialog,
 * whichever button was pressed.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class GangGroupsDismissListener implements DialogInterface.OnClickListener {

  final GangGroupsActivity activity;

  GangGroupsDismissListener(GangGroupsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.showTimedOfferDialog();
  }
}
