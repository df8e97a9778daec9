/*
 * Reacts to a spinner selection only when the chosen item differs from the stored power-up: it
 * shows a notice and enables the save button.
 */
package com.zenlenix.streetracing.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.lite5pp.R;

class FightSpinnerListener implements AdapterView.OnItemSelectedListener {
	final Fight owner;

	FightSpinnerListener(Fight q) {
		owner = q;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Picking the stored item again shows nothing and does not disable the save button if an
		// earlier change enabled it.
		if (!parent.getSelectedItem().equals(GameState.selectedProperty.getSelectedPowerup())) {
			Toast.makeText(owner, "Change only effective by pressing the save button", Toast.LENGTH_LONG).show();
			((Button) owner.findViewById(R.id.btn_save)).setEnabled(true);
		}
	}

	/**
	 * An empty selection needs no action.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
