/*
 * Dialog button listener that finishes the gang groups activity, whichever button was pressed.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class GangGroupsFinishListener implements DialogInterface.OnClickListener {

  final GangGroupsActivity activity;

  GangGroupsFinishListener(GangGroupsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.finish();
  }
}
