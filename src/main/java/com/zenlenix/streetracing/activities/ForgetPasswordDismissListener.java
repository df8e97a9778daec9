/*
 * Dialog button listener that finishes the ForgetPassword screen, whichever button was pressed.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class ForgetPasswordDismissListener implements DialogInterface.OnClickListener {

  final ForgetPassword screen;

  ForgetPasswordDismissListener(ForgetPassword screen) {
    this.screen = screen;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    screen.finish();
  }
}
