/*
 * Runnable that shows a FirstPurchaseDialog for GameState.selectedTraining, with code 1901 and
 * flag true, only when a training is selected; any exception is swallowed.
 */
package com.zenlenix.streetracing.activities;

import com.melviren.roleplayinggame.utils.GameState;

class InAppProductsPurchaseTask implements Runnable {

	final InAppProducts owner;

	InAppProductsPurchaseTask(InAppProducts q) {
		owner = q;
	}

	@Override
	public void run() {
		try {
			if (GameState.selectedTraining != null) {
				new FirstPurchaseDialog(owner, null,
						GameState.selectedTraining, 1901, true).show();
			}
		} catch (Exception ex) {}
	}

}
