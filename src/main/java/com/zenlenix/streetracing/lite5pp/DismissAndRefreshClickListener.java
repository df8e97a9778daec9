/*
 * Click listener that, unless tutorial mode is on, asks the offer manager to notify its parent
 * activity, then cancels the dialog.
 */
package com.zenlenix.streetracing.lite5pp;

import android.app.Dialog;
import android.view.View;

import com.zenlenix.streetracing.support.GameConstants;

class DismissAndRefreshClickListener implements View.OnClickListener {

	  final GodfatherOffers offerManager;
	  private final Dialog dialog;
	  
	  DismissAndRefreshClickListener(GodfatherOffers offerManager, Dialog dialog) {
	    this.offerManager=offerManager;
	    this.dialog=dialog;
	  }

	@Override
	public void onClick(View v) {
		// In tutorial mode only the notify is skipped; the cancel below runs in both modes.
		if(!GameConstants.tutorialMode)
		offerManager.notifyParentActivity();
		dialog.cancel();
	}

}
