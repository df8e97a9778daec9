/*
 * Dialog listener that refreshes the weapons screen's offer timer, whichever button is clicked.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class WeaponsOfferRefreshListener implements android.content.DialogInterface.OnClickListener {
	final Weapons owner;

	WeaponsOfferRefreshListener(Weapons o) {
		this.owner = o;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.refreshOfferTimer();
	}
}
