package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;

import com.zenlenix.streetracing.lite5pp.R;

/** Shows why the action was refused (resultMessage); OK returns to the calling screen. */
class FightActionsErrorRunnable implements Runnable {
	final FightActions owner;

	FightActionsErrorRunnable(FightActions q) {
		owner = q;
	}

	@Override
	public void run() {
		new AlertDialog.Builder(owner).setTitle(owner.getString(R.string.dialog_title))
				.setMessage(owner.resultMessage)
				.setPositiveButton(owner.getString(R.string.txt_ok), new FightActionsRetryListener(owner))
				.setCancelable(false).show();
	}
}
