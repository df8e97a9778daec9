/*
 * Cancel handler for ExitDialog that only dismisses the dialog it was built with and leaves the
 * game running.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener{
		
		final ExitDialog dialog;

		ExitCancelListener(ExitDialog dialog) {
			this.dialog=dialog; 
			}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
			dialog.dismiss();
		}
		
	}
