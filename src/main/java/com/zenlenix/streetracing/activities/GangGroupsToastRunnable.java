/*
 * Shows the message given at construction as a long toast in the given context, once for each time
 * it is run.
 */
package com.zenlenix.streetracing.activities;

import android.content.Context;
import android.widget.Toast;

class GangGroupsToastRunnable implements Runnable {

  final GangGroupsActivity activity;
  private final Context context;
  private final String message;

  GangGroupsToastRunnable(GangGroupsActivity activity, Context context, String message) {
    this.activity = activity;
    this.context = context;
    this.message = message;
  }

  @Override
  public void run() {
    Toast.makeText(context, this.message, Toast.LENGTH_LONG).show();
  }
}
