/*
 * Runnable that updates the dialog's two countdown texts while time remains, and once it reaches
 * zero asks the dialog to claim the reward.
 */
package com.zenlenix.streetracing.UI.Views;

import android.widget.TextView;

import com.melviren.roleplayinggame.utils.GameUtils;
import com.zenlenix.streetracing.lite5pp.R;

class EventDialogTimer implements Runnable {
	final EventDialog dialog;

	EventDialogTimer(EventDialog eventDialog) {
		dialog = eventDialog;
	}

	@Override
	public void run() {
		if (dialog.eventData.getRemaining() > 0) {
			((TextView) dialog.findViewById(R.id.txtTime))
					.setText(" "
							+ GameUtils.formatDuration(dialog.eventData.getRemaining()));
			((TextView) dialog.findViewById(R.id.txtGTime))
					.setText(" "
							+ GameUtils.formatDuration(dialog.eventData.getRemaining()));
		} else {
			// claimReward's flag keeps repeated runs after zero from reporting twice.
			dialog.claimReward();
		}
	}
}
