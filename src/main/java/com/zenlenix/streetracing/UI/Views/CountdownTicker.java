package com.zenlenix.streetracing.UI.Views;

import android.widget.TextView;

import com.melviren.roleplayinggame.utils.GameUtils;
import com.zenlenix.streetracing.lite5pp.R;

/**
 * Runs once per call. It shows the event's remaining time, or hands off to submitChoice, which
 * closes the dialog and reports the result, when no time is left.
 */
class CountdownTicker implements Runnable {
	
	CountdownTicker(EventDialog2 dlg) {
		this.owner = dlg;
	}
	
	@Override
	public void run() {
		if (this.owner.event.getRemaining() > 0) {
			TextView timer = (TextView) this.owner.findViewById(R.id.txtTime);
			timer.setText(GameUtils.formatDuration(this.owner.event.getRemaining()));
		}
		else {
			this.owner.submitChoice();
		}
	}

	final EventDialog2 owner;
}
