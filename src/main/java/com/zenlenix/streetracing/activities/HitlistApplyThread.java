/*
 * Background thread that copies the power-up checkbox and spinner choices into
 * GameState.selectedProperty, sends them with the gang id to the host helper, and then dismisses
 * the progress dialog if there is one.
 */
package com.zenlenix.streetracing.activities;

import android.widget.CheckBox;
import android.widget.Spinner;

import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.lite5pp.R;

class HitlistApplyThread extends Thread {

	final Hitlist owner;

	HitlistApplyThread(Hitlist q) {
		owner = q;
	}

	@Override
	public void run() {
		if (((CheckBox)owner.findViewById(R.id.pu_checkbox)).isChecked()) {
			GameState.selectedProperty.setPowerupEnabled(true);
		} else {
			GameState.selectedProperty.setPowerupEnabled(false);
		}
		GameState.selectedProperty.setSelectedPowerup(((Spinner)owner.findViewById(R.id.pu_spinner_items)).getSelectedItem().toString());
		// The values are read back from selectedProperty, so the helper receives exactly what the
		// two steps above stored.
		owner.hostHelper.updatePowerUpOption(GameState.selectedProperty.getGangId(),GameState.selectedProperty.getSelectedPowerup(),GameState.selectedProperty.isPowerupEnabled());
		try {
			if (owner.progressDialog != null)
				owner.progressDialog.dismiss();
		} catch (Exception ex) {}
	}

}
