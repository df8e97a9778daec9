/*
 * Dialog button listener that, unless tutorial mode is on, asks the offer manager to notify its
 * parent activity; the button pressed is ignored.
 */
package com.zenlenix.streetracing.lite5pp;

import android.content.DialogInterface;

import com.zenlenix.streetracing.support.GameConstants;

class RefreshClickListener implements DialogInterface.OnClickListener {

	final GodfatherOffers offerManager;

	RefreshClickListener(GodfatherOffers offerManager) {
		this.offerManager = offerManager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(!GameConstants.tutorialMode)
		offerManager.notifyParentActivity();
	}

}
