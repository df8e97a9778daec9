/*
 * Spinner listener that acts only when the chosen item differs from the power-up stored in
 * GameState.selectedProperty: it shows a toast saying that saving is needed and enables the save
 * button.
 */
package com.zenlenix.streetracing.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.lite5pp.R;

class HitlistSpinnerListener implements AdapterView.OnItemSelectedListener {

	final Hitlist owner;

	HitlistSpinnerListener(Hitlist q) {
		owner = q;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// Choosing the entry that is already stored leaves the save button and toast untouched.
		if (!parent.getSelectedItem().equals(GameState.selectedProperty.getSelectedPowerup())) {
			Toast.makeText(owner,"Change only effective by pressing the save button", Toast.LENGTH_LONG).show();
			((Button)owner.findViewById(R.id.btn_save)).setEnabled(true);
		}
	}
	/**
	 * Losing the selection needs no action, so this stays empty.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
