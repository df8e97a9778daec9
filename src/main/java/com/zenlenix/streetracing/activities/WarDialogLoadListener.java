/*
 * Dialog listener whose action is chosen by the mode fixed at construction.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

import com.zenlenix.streetracing.lite5pp.R;

class WarDialogLoadListener implements DialogInterface.OnClickListener {
	final WarActivity owner;

	private final int mode;

	WarDialogLoadListener(WarActivity o, int m) {
		this.owner = o;
		this.mode = m;
	}

	@Override
	public void onClick(DialogInterface dlg, int id) {
		// Mode 1 reloads the war page asynchronously with the loading message and 100; any other
		// mode refreshes the offer instead.
		if (mode == 1) {
			owner.loadPageAsync(owner.getString(R.string.msg_load_war), 100);
		} else {
			owner.onOfferRefresh();
		}
	}
}
