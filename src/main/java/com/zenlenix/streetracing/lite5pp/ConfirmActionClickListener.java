/*
 * Click listener for a confirm button that asks the offer manager to avail the bound action and
 * then cancels the dialog.
 */
package com.zenlenix.streetracing.lite5pp;

import android.app.Dialog;
import android.view.View;

import com.melviren.roleplayinggame.model.Feature;

class ConfirmActionClickListener implements View.OnClickListener {

	final GodfatherOffers		offerManager;
	private final Feature	action;
	private final Dialog	dialog;

	ConfirmActionClickListener(GodfatherOffers offerManager, Feature action, Dialog dialog) {
		this.offerManager = offerManager;
		this.action = action;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Runs first, on the click's thread, so the dialog is cancelled only after availOffer
		// returns.
		offerManager.availOffer(action, false, 0);
		dialog.cancel();		
	}

}
