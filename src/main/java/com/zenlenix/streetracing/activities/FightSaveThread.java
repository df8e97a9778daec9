/*
 * Copies the checkbox state and the spinner's chosen item onto GameState.selectedProperty, stores
 * both through the owner's helper under the property's gang id, then closes the owner's progress
 * dialog if there is one.
 */
package com.zenlenix.streetracing.activities;

import android.widget.CheckBox;
import android.widget.Spinner;

import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.lite5pp.R;

/** Saves the power-up settings of the Fight screen (as HitlistApplyThread does for Hitlist). */
class FightSaveThread extends Thread {
	final Fight owner;

	FightSaveThread(Fight q) {
		owner = q;
	}

	@Override
	public void run() {
		GameState.selectedProperty.setPowerupEnabled(((CheckBox) owner.findViewById(R.id.pu_checkbox)).isChecked());
		GameState.selectedProperty.setSelectedPowerup(((Spinner) owner.findViewById(R.id.pu_spinner_items)).getSelectedItem().toString());
		// selectedProperty was updated just above, so the values read back here are the new ones.
		owner.helper.updatePowerUpOption(GameState.selectedProperty.getGangId(),
				GameState.selectedProperty.getSelectedPowerup(), GameState.selectedProperty.isPowerupEnabled());
		// Any exception from dismiss is swallowed, so the save that has already happened is not
		// undone.
		try {
			if (owner.progressDialog != null)
				owner.progressDialog.dismiss();
		} catch (Exception ex) {}
	}
}
